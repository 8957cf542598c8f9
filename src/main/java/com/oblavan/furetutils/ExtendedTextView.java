package com.oblavan.furetutils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text View amelioree afin de prendre en chage:<br>
 * - Texte justifie du moment qu'il n'est pas trop long. On conserve l'original pour un futur rescaling lors d'une rotation.
 */
public class ExtendedTextView extends TextView
{
	// version de reference non convertie (pour redimenssion)
	protected CharSequence originalText = "";

	/**
	 * -1 forces a rebuild on the next convertTextIfNeeded, since no real width matches it.
	 */
	protected int	textConvertedForWidth = -1;
	
	Boolean justified = false; 
	
	public ExtendedTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	public void setJustifiedText(CharSequence pText,int pWidth)
	{
		originalText = pText;
		justified = true;
		textConvertedForWidth = -1;
		convertTextIfNeeded(pWidth);
	}
	
	/**
	 * While justified, callers get the unconverted text, not the stretched version shown.
	 */
	public CharSequence getText()
	{
		if(!justified)
			return super.getText();
		else
			return originalText;
	}
	
	protected void convertTextIfNeeded(int pWidth)
	{
		// Marge de 4 dip codee en dur
		int availableWidth = pWidth - (getTotalPaddingLeft() + getTotalPaddingRight() ) - MeasureUtils.dipToPixel(4f);

		// Rebuilds only when the usable width changed, such as after rotation.
		if (textConvertedForWidth != availableWidth)
		{
			textConvertedForWidth = availableWidth;
			if (justified)
			{
				List<String> pageList = divideOriginalTextToStringLineList(originalText.toString());
		  		String result = "";
		  		for(String line : pageList) {
		  			if(result.length()>0) {
		  				result = result + "\n";
		  			}
		  			result = result + line;
		  		}
		 		setText(result);
			}
		   	else
		   		setText(originalText);
		}
		
	}

	
	private List<String> divideOriginalTextToStringLineList(String text)
	{
 		int maxLines =  getMaxLines();
		
 		List<String> result = new ArrayList<String>();
  		
		// Empty text still yields one empty line.
		if(text.length() == 0)
		{
			result.add("");
			return result;
		}
		
 		
		int width = textConvertedForWidth;
		
		// On jette le paragraphe, split des mots et reconstruction des lignes clones de l'original mais justifiees
		// (mauvais gestion de la taille des spaces , etc .. )
		String[] originalLines = text.split("\n");
		
		String currentLineString = "";

loopOriginal	:
		for(int originalIter = 0, n = originalLines.length; originalIter < n; originalIter++)
		{
			if(result.size() < maxLines)
			{
				String[] mots = originalLines[originalIter].split(" ");

loopMots : 
				for(int  i = 0, nn = mots.length; i < nn; i++)
				{
					if(result.size() < maxLines)
					{
						currentLineString = currentLineString  + mots[i] +  " "; 
						float l = getPaint().measureText(currentLineString);
	
						// fabrique les lignes
						if(width == l)
						{
							// parfait (nb : extremement rare )
							
							result.add(currentLineString);
							currentLineString = "";
						}
						else if(width < l)
						{
							// a gerer c'est le moment pour une ligne ....
							// on enleve le dernier "mot" +\- raboutage la prochaine fois
							currentLineString =  currentLineString.substring(0, currentLineString.length()-mots[i].length()-1); // purge de l'espace en trop
							if(currentLineString.trim().length()!=0)
							{		
								// The last permitted line stays ragged; only earlier lines are
								// stretched.
								if(result.size() < maxLines-1) //L'avant derniere c'est la derniere : elle sera aligne au bord naturellement
								{
									currentLineString = justifyTextLine(getPaint(), currentLineString.trim() , width);
								}
								
								result.add(currentLineString.trim());
								currentLineString = "";
								// ReParse en cours
								i--;
							}
						}
						else if( i == (nn-1))
						{
							// trouve le dernier mot de la ligne
							result.add(currentLineString);
							currentLineString = "";
						}
					}
					else
					{
						// Assemblage des lignes supplementaires
						// On complete la derniere
						{
							// Past the line limit, remaining words are appended to the last line
							// instead of dropped.
							int lastLine = result.size()-1;
							for(;i<nn;i++)
							{
								String chng = result.get(lastLine) + " " + mots[i];
		 						result.set(lastLine,chng);
							}
						}
						break loopMots;
					}
				}
			}
			else
			{
				// Assemblage des lignes supplementaires
				{
					int lastLine = result.size()-1;
					// Past the line limit, remaining paragraphs join the last line after a
					// newline.
					if(lastLine >= 0)
					{		
						for(;originalIter<n ;originalIter++)
						{
							String chng = result.get(lastLine) + "\n" + originalLines[originalIter];
							result.set(lastLine,chng);
						}
					}
				}
				break loopOriginal;
			}
		}
		return result;
	}

	/**
	 * Etire une chaine jusqu'au pixels admis:<br>
	 * Double les espaces entre les mots en avancant, puis repart du debut de la ligne
	 * @param pText le texte a etirer
	 * @param pWidth la largeur maximal en pixels
	 * @return la chaine de caracteres
	 */
	private String justifyTextLine(TextPaint paint, String pText,int pWidth)
	{
		String line = pText;
		float l = paint.measureText(line);
		int search = 0;
		// The l > 0 test stops on text that measures zero width.
		while (l < pWidth && l > 0)
		{
			search++;

			search++;
			// Skips the space just doubled, then widens the next gap; at the end it restarts from
			// the first gap.
			search = line.indexOf(" ", search);
			if (search == -1)
			{
				// on repart du debut de la ligne
				search = line.indexOf(" ", 1);
				// A line with no inner space cannot be stretched and is returned as is.
				if(search == -1)
					return line;
			}
			line = line.substring(0, search)  + "  "+ line.substring(search + 1, line.length());

			l = paint.measureText(line);
		}
		
		return line;
	}

	
	@Override
	public void onLayout (boolean changed, int left, int top, int right, int bottom)	
	{
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	}
	
	protected void init()
	{
		// Utilise pour les instances par contruction
	}

	
}
