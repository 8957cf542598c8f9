/*
 * Turns file names into files under the "files" folder of a base directory.
 */
package com.oblavan.furetutils;

import java.io.File;

public class CircuitFileManager 
{
	public File		baseDirectory;

	public CircuitFileManager(File pBaseDirectory)
	{
		baseDirectory = pBaseDirectory;
	}

	public File getFileInFilesPath(String pFileName)
	{
		return new File(baseDirectory, "files/" + pFileName);
	}
	
	public File[] convertStringComponentsToFiles(String[] pComponents)
	{
		File [] acomponents = new File[pComponents.length];
		
		for (int i = 0; i < pComponents.length; i++) 
		{
			// A null or empty name gives a null entry, so the output stays index-aligned with the
			// input.
			if(pComponents[i] != null && pComponents[i].length() > 0)
			{
				acomponents[i] =  getFileInFilesPath(pComponents[i]);
			}
			else
				acomponents[i] = null;
		}		
		
		return acomponents;		
	}
	
}
