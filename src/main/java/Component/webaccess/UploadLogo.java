package Component.webaccess;

import com.oreilly.servlet.MultipartRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UploadLogo extends HttpServlet implements Servlet 
{
	protected void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	{
		UploadLogo(request,response); 
	}
	
	protected void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	{
		UploadLogo(request,response);
	}
	
	public void UploadLogo(HttpServletRequest request,HttpServletResponse response)throws IOException
	{
		String cwd=System.getProperty("user.dir");
		MultipartRequest multi=null;
		
		try{
		multi = new MultipartRequest(request, cwd, 10*1024*1024,"UTF-8" );//Constructs	a new instance of HttpServletRequest wrapper to handle multipart/form-data POST method.  
		} catch(IOException e)
		{
			throw new IOException(e.getMessage());
		}
		String LinkSourceName="";
		String LinkName="";
	String last_login_time=multi.getParameter("lastLoginTime");
	String last_login_failure_time=multi.getParameter("lastLoginFailureTime");
	String failure_attempt_count=multi.getParameter("failureAttemptCount");
	String PersonalName=multi.getParameter("PersonalName");
	String Locale=multi.getParameter("Locale");

	ServletOutputStream out=response.getOutputStream();

	Enumeration filenames=multi.getFileNames();
	while(filenames.hasMoreElements()){
		LinkSourceName=(String)filenames.nextElement(); 
	}
	File file = null;
	try{	
		file=multi.getFile(LinkSourceName);//Returns the file by specified parameter in form object. 
		LinkName=file.getName();	  
	}
	catch(Exception e)
	{
	}
	if (file==null)
	{
		out.print("<script>alert('FILE NOT FOUND');window.location='../../webaccess/configurations/displayconfiguration.jsp';</script>");
		out.close();
		return;
	}
	else if(file.length()<=0) {
		file.delete();
	 	out.print("<script>alert('File " + escapeJs(LinkName) + " FILE NOT FOUND');window.location='../../webaccess/configurations/displayconfiguration.jsp';</script>");
		out.close();
		return;
	}
	FileInputStream fis = new FileInputStream(file);
	byte readBuff[] = new byte[fis.available()];
	try{
	fis.read(readBuff);  
	}
	catch(Exception e)		
	{
		throw new IOException("ERROR UNABLE TO REPLACE LOGO");
	}
	finally
	{
		try
		{
			file.delete(); 
			if(fis != null)
				fis.close();
		}
		catch(IOException ie)
		{ 
			throw new IOException(ie.getMessage());
		}
	}
	
	//the logo files are replaced with the uploaded image
	try 
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/admin/images/logo_small.gif"));	
	}
	catch(FileNotFoundException fnfe)
	{
		//Do nothing as old logo will stay
	}
	try 
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/admin/help/logo1.gif"));	
	}
	catch(FileNotFoundException fnfe)
	{
		//Do nothing as old logo will stay
	}
	try 
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/admin/images/logo.gif"));	
	}
	catch(FileNotFoundException fnfe)
	{
		//Do nothing as old logo will stay
	}
	try 
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/admin/site/home_imgs/logo1.gif"));	
	}
	catch(FileNotFoundException fnfe)
	{
		//Do nothing as old logo will stay
	}
	try 
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/estyle/images/doccab/logo.gif"));	
	}
	catch(FileNotFoundException fnfe)
	{
		//Do nothing as old logo will stay
	}
	try 
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/estyle/images/doccab/logo_new.gif"));	
	}
	catch(FileNotFoundException fnfe)
	{
		//Do nothing as old logo will stay
	}
	try 
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/estyle/help/Logo1.gif"));
	}
	catch(FileNotFoundException fnfe)
	{//Do nothing as old logo will stay
		
	}
	try
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/estyle/images/doccab/logo_new2.gif"));
	}
	catch(FileNotFoundException fnfe)
	{
		//Do nothing as old logo will stay
	}
	try 
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/estyle/site/home_imgs/logo1.gif"));	
	}
	catch(FileNotFoundException fnfe)
	{
		//Do nothing as old logo will stay
	}
	try 
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/monitoring/images/logo.jpg"));	
	}
	catch(FileNotFoundException fnfe)
	{
		//Do nothing as old logo will stay
	}
	try 
	{
		this.replaceLogo(readBuff, request.getSession().getServletContext().getRealPath("/webaccess/images/logo.gif"));	
	}
	catch(FileNotFoundException fnfe)
	{
		//Do nothing as old logo will stay
	}
	String queryStr = "?lastLoginTime="+URLEncoder.encode(String.valueOf(last_login_time), "UTF-8")+"&lastLoginFailureTime="+URLEncoder.encode(String.valueOf(last_login_failure_time), "UTF-8")+"&failureAttemptCount="+URLEncoder.encode(String.valueOf(failure_attempt_count), "UTF-8")+"&PersonalName="+URLEncoder.encode(String.valueOf(PersonalName), "UTF-8")+"&Locale="+URLEncoder.encode(String.valueOf(Locale), "UTF-8");
	out.print("<script>window.location='../../webaccess/configurations/displayconfiguration.jsp"+queryStr+"';</script>");
	out.close();
	}

	// escapes a value for use inside a single-quoted script string
	private static String escapeJs(String value)
	{
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
	}

	public void replaceLogo(byte[] readBuff, String target) throws FileNotFoundException,IOException
	{
	    File f = new File(target);
	    FileOutputStream fos = new FileOutputStream(f);
	    try
	    {
		fos.write(readBuff);
		fos.flush();
	    }
	    catch(IOException e)
	    {
		throw new IOException("Error Changing Logo");
	    }
	    finally
	    {
					try
					{
							if(fos != null)
									fos.close();
					}
					catch(IOException ioe)
					{
							// Ignore
					}
			}
	}
}
