/*
 * Copies the database file timerec.db between the app's database directory and a folder on
 * external storage. dbFileOperation picks both paths from the type mode and creates the folder if
 * needed. It then passes the paths to fileCopy in the order the command sets, returns an int code,
 * and keeps the last exception message in ErrMessage.
 */
package valrivia.tasktimer;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class db_FileManager{
	private Context mContext = null;
	public static final String COMMAND_ISCONTACT = "contact";
	public static final String COMMAND_BACKUP = "backup";
	public static final String COMMAND_RESTORE = "restore";
	public String ErrMessage;
	
	public db_FileManager(Context context){
		mContext = context;
	}
	/**
	 * params needs at least two entries. In contact mode it returns 0 after a backup and 1 after a
	 * restore. It returns -2 when the copy throws, with the message in ErrMessage, and -1 when the
	 * command is neither backup nor restore.
	 */
	public int dbFileOperation(String... params){
		//params[0] is command,[1] is typemode
		int result = -1;
		File DBInternalFile = null;
		File DBExternalFile = null;
		File DBExportPath = null;
		String typemode = params[1];
		if(typemode.equals(COMMAND_ISCONTACT)){
			DBInternalFile = mContext.getDatabasePath("timerec.db");
			DBExportPath = new File(Environment.getExternalStorageDirectory(), "学习计时助手数据");
		}
		if(!DBExportPath.exists()){
			DBExportPath.mkdirs();
		}
		// The backup keeps the internal file's name, so it sits at the export folder plus
		// timerec.db.
		DBExternalFile = new File(DBExportPath,DBInternalFile.getName());
		String cmd = params[0];
		if(cmd.equals(COMMAND_BACKUP))
		{
			try{
				if(typemode.equals(COMMAND_ISCONTACT))
				{
					DBExternalFile.createNewFile();
					fileCopy(DBInternalFile,DBExternalFile);
					result = 0;
				}else{
					DBExternalFile.createNewFile();
					fileCopy(DBInternalFile,DBExternalFile);
					result = 3;	
				}
			}catch(Exception ex){
				ErrMessage = ex.getMessage();
				result = -2;
			}
		}else if(cmd.equals(COMMAND_RESTORE)){
			try{
				if(typemode.equals(COMMAND_ISCONTACT))
				{
					// Restore overwrites the live database file. If no backup exists, opening it
					// throws an IOException, which is caught here and turns into -2.
					fileCopy(DBExternalFile,DBInternalFile);
					result = 1;
				}else{
					fileCopy(DBExternalFile,DBInternalFile);
					result = 4;	
				}
			}catch(Exception ex){
				ErrMessage = ex.getMessage();
				result = -2;
			}
		}
		return result;
	}
	 
	/**
	 * Overwrites dest with the whole of source. An IOException is printed and rethrown to the
	 * caller, and both files are closed.
	 */
	private void fileCopy(File source, File dest) throws IOException { 
	   FileChannel inChannel = new FileInputStream(source).getChannel(); 
	   FileChannel outChannel = null; 
	   try 
	   { 
	    outChannel = new FileOutputStream(dest).getChannel(); 
	    inChannel.transferTo(0, inChannel.size(), outChannel); 
	   } 
	   catch (IOException e) 
	   { 
	    e.printStackTrace(); 
	    throw e; 
	   } 
	   finally 
	   { 
	    if (inChannel != null) 
	     inChannel.close(); 
	    if (outChannel != null) 
	     outChannel.close(); 
	   } 
	}

}
