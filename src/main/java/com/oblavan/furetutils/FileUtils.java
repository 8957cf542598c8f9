/*
 * Two file helpers. One reads a text asset into a string. The other searches a directory tree
 * depth-first for the first file whose path and name contain given substrings.
 */
package com.oblavan.furetutils;

import android.app.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils
{
	public static String assetToString(String assetFilename, Application application)
	{
		// Stays null if opening or reading the asset throws an IOException.
		String result = null;
		try
		{
			InputStream input = application.getAssets().open(assetFilename);
			
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				// readLine drops line endings, so the lines are joined with no separator: "a\nb"
				// becomes "ab".
				sb.append(line);
			}
			reader.close();
			
			result = sb.toString();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public static File findFile(File currentFile, String pMandatoryPathPattern, String pMandatoryFileName)
	{
		// Both tests are substring matches, and the path pattern is checked against the absolute
		// path.
		if(currentFile.isFile())
		{
			if(currentFile.getAbsolutePath().contains(pMandatoryPathPattern) && currentFile.getName().contains(pMandatoryFileName))
			{
				return currentFile;
			}
			return null;
		}
		else
		{
			if(currentFile.isDirectory())
			{
				File[] files = currentFile.listFiles();
				// listFiles() renvoie null si le dossier est illisible
				if(files != null)
				{
					for(File f : files)
					{
						File tmp = findFile(f, pMandatoryPathPattern, pMandatoryFileName);
						if(tmp != null)
						{
							// Returns the first match in listFiles order, which the platform does
							// not define.
							return tmp;
						}
					}
				}
			}
			// Also reached for a path that is neither a file nor a directory, such as one that
			// does not exist.
			return null;
		}
	}
		
}
