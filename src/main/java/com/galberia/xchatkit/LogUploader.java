/*
 * Uploads one file as the raw body of an HTTPS POST on its own thread, retrying up to three times.
 * filePath and deleteAfterUpload must be set before the thread starts. run checks that the file
 * exists and calls upload until it returns true. Each upload streams the file in 4096-byte chunks
 * and treats only HTTP 200 as success.
 */
package com.galberia.xchatkit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class LogUploader extends Thread{
  public static String logTag="WebRTC";
    public boolean deleteAfterUpload=false;
    public String filePath="";

  public LogUploader() {
  }
   public boolean upload(File file) {
    HttpsURLConnection con=null;

    int bytesRead;
    byte[] buffer;
    int maxBufferSize = 4096;
    DataOutputStream dos=null;
    DataInputStream inf=null;
    FileInputStream fis=null;
    try
    {
      // The URL uses the https scheme, so the cast to HttpsURLConnection on the next line holds.
      URL url = new URL("https://upload.example/logs?os=android");
      con = (HttpsURLConnection) url.openConnection();
      con.setDoInput(true);
      con.setDoOutput(true);
      con.setUseCaches(false);
      // Connecting may take up to 3 s and each read may wait up to 20 s; a timeout surfaces as an
      // exception and a false result.
      con.setConnectTimeout(3000);
      con.setReadTimeout(20000);

      con.setRequestMethod("POST");
      con.setRequestProperty("Connection", "Keep-Alive");
      con.setRequestProperty("Charset", "UTF-8");

      fis=new FileInputStream(file);
      inf=new DataInputStream(fis);

      dos=new DataOutputStream(con.getOutputStream());

      buffer = new byte[maxBufferSize];

      while((bytesRead = inf.read(buffer)) != -1)
        dos.write(buffer, 0, bytesRead);

      // Reading the response code completes the request; any status other than 200 leaves the file
      // in place and returns false.
      int res = con.getResponseCode();
      Logger.logError(logTag,"response = " + res);
      if (res==HttpURLConnection.HTTP_OK){
        if(deleteAfterUpload){
          file.delete();
        }

        return  true;
      }
    }
    catch(Exception ex)
    {
      Logger.logError(logTag,ex.toString());
    }
    finally{
      // Each close sits in its own try, so one failure does not skip the remaining cleanup.
      try{
        if(fis!=null)
          fis.close();
      }
      catch (Exception ex){
        Logger.logError(logTag,ex.toString());
      }
      try{
        if(inf!=null)
          inf.close();
      }
      catch (Exception ex){
        Logger.logError(logTag,ex.toString());
      }
      try{
        if(dos!=null)
          dos.close();
      }
      catch (Exception ex){
        Logger.logError(logTag,ex.toString());
      }
      try{
        if(con!=null)
          con.disconnect();
      }
      catch (Exception ex){
        Logger.logError(logTag,ex.toString());
      }
    }
    return false;
  }

  @Override
  public void run() {
    File file = new File(filePath);
    try {
      if (file.exists()) {
        // Attempts run back to back with no delay, and the file length is logged before each one;
        // for example, a failure followed by a success ends after two calls.
        for(int i=0;i<3;i++) {
          Logger.logError(logTag, this.filePath + " " + file.length());
          if (upload(file))
            break;
        }
      }
    } catch (Exception ex){
      Logger.logError(logTag,ex.toString());
    }
  }
}
