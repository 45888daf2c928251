/*
 * Stand-in for the image codec library: hands on to javax.imageio (GIF and BMP from the JDK, PCX and
 * DCX from the TwelveMonkeys plug-in) and writes TIFF with the JDK's TIFF writer.
 */
package com.newgen.niplj;

import com.newgen.niplj.codec.DecodeParam;
import com.newgen.niplj.codec.tif6.Tif6EncodeParam;
import com.newgen.niplj.io.RandomInputStreamSource;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class NIPLJ {

    public static Image decodeToImage(RandomInputStreamSource source, DecodeParam param) throws IOException {
        ImageIO.scanForPlugins();
        BufferedImage image = ImageIO.read(source.getStream());
        if (image == null) {
            throw new IOException("no image reader for " + source.getPath());
        }
        return image;
    }

    public static void encodeFromImage(Image image, String path, Tif6EncodeParam param) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        if (param.getCompression() == 5) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionType("LZW");
        }
        new File(path).delete();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(path))) {
            writer.setOutput(out);
            writer.write(null, new IIOImage((BufferedImage) image, null, null), writeParam);
        } finally {
            writer.dispose();
        }
    }
}
