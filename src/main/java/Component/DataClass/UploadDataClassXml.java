package Component.DataClass;

import com.newgen.dmsapi.DMSXmlResponse;
import com.oreilly.servlet.MultipartRequest;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *
 * @Package Component.DataClass
 * @File UploadDataClassXml.java
 * @Purpose loads an uploaded data class export file into the session (DataClassXmlFile, isXmlDataLoaded=Y)
 * for FetchDataClassList with FromFile=Y, FetchDataFieldsFromXML and AddDataClassFromXml
 */
public class UploadDataClassXml extends HttpServlet implements Servlet
{
	protected void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	{
		UploadDataClassXml(request,response);
	}

	protected void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	{
		UploadDataClassXml(request,response);
	}

	/**
	 * reads the uploaded file (any field name) and puts it on the session
	 *
	 * @param request http servlet request, multipart/form-data
	 * @param response http servlet response, a short page
	 * @throws IOException
	 */
	public void UploadDataClassXml(HttpServletRequest request,HttpServletResponse response)throws IOException
	{
		MultipartRequest multi = new MultipartRequest(request, System.getProperty("java.io.tmpdir"), 10*1024*1024, "UTF-8");
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out=response.getWriter();

		File file = null;
		String fileName = "";
		Enumeration filenames=multi.getFileNames();
		while(filenames.hasMoreElements()){
			String name=(String)filenames.nextElement();
			if(multi.getFile(name)!=null){
				file=multi.getFile(name);
				fileName=multi.getOriginalFileName(name);
			}
		}
		if (file==null)
		{
			out.print("<script>alert('FILE NOT FOUND');</script>");
			out.close();
			return;
		}
		String xml=new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		file.delete();
		HttpSession session=request.getSession();
		session.setAttribute("DataClassXmlFile", new DMSXmlResponse(xml));
		session.setAttribute("isXmlDataLoaded", "Y");
		out.print("<script>alert('File " + fileName + " LOADED');</script>");
		out.close();
	}
}
