/*
 * Summarises a circuit for listing screens: catalogue texts, ratings, display flags and f2_ and f3
 * fields, either copied from a full Circuit or set by defaults and then overwritten by standard
 * Java deserialization. Display helpers turn these fields into texts, image names and colors
 * through Settings string lookups and the owned and downloaded state Settings reports. A negative
 * ID marks a placeholder entry rather than a real circuit, such as the join-session button built
 * by specialF3JoinButtonFakeCircuit. Keyword search runs on a normalised title-plus-description
 * string computed once and cached on the instance.
 */
package com.oblavan.base.data;

import android.content.Context;

import com.oblavan.base.AppManager;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.HtmlUtils;
import com.oblavan.furetutils.Point2D;
import com.oblavan.furetutils.Strings;
import com.oblavan.utils.JDPEventLogger;
import com.oblavan.utils.Misc;

import java.io.IOException;
import java.io.NotActiveException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class CircuitShort implements Serializable {
	private static final long serialVersionUID = 1L;
 
    /**
     * Filled on first use by getStringForSearch and never reset, so later changes to title or
     * description do not reach keyword search. It is not transient and so is serialized with the
     * other fields.
     */
    String stringForSearchCache = null; 
	
	// Special circuit ID for the "Join Session" button
    public static int CIRCUIT_ID_SPECIAL_F3JOIN_BUTTON = -100;
    
    // Attributes     
    public int ID;
    public String title;
    public String price;
    public String icon;
    public String description;
    public String genre;
    public int    difficulty;
    public String author;
    public String authorURL;
    public String sponsor;
    public String beneficiary;
    public String openingImage;
    public double latitude;
    public double longitude;
    public int    versionNb;
    public int    formatVersion;
    /**
     * isFreeToTry treats 0 as "no free questions"; the default is -1, which counts as free to try.
     */
    public int 	  firstPaidQuestionId;
    public int	  openingDuration;
    public int    reset;
    public int    showUnlock;
    public int	  needGPS;
    public double startTime;
    public double endTime;
    public String extID;
    public int test;
    public int specialHighlight;
    
    public int 	  f2_id;
    public int    f2_user_id;
    public int    f2_genre;
    public int    f2_difficulty;
    public String f2_user_name;
    public double f2_date;
    
    /**
     * Raw rating totals: getF2DifficultyIdx scales difficulty_rating by 0.04 and getQualityRating
     * scales rating by 0.05. A zero difficulty_ratings_count makes the difficulty fall back to
     * f2_difficulty.
     */
    public int difficulty_rating;
    public int difficulty_ratings_count;
    public int rating;
    public int ratings_count;
    
    // Hacky tracking
    public int gamePlayedSent;
    public int gameCompletedSent;
    
    public int f3SessionId;
    public int f3ScenarioId;
    public int f3ScenarioCircuitId;
    
    public int noRiddleTab;
    public int gameStartOnMap;       
    public int bagOrderPoiDistance;  

    public int canManageMaps;
    public int showMapPointerInLists;
    public int showMapDistanceInLists;
    public int homeObjectId;
    public int hideFooter;
    public int showRiddlesList;
    public int showMapButtonOnlyOnAnnotatedItems;
    public String headerImage;
    
    public int startingTab;
    
    public int showNavbarMapButton;
    public int showMysteryInRiddleList;
    public int showRiddleProgressbarInRiddles;
    public int cantShowPageMap;
    
    public int circuitType;
    
    public int objectsViewedAfterFirstDownload;
    public int xmlPublished;
    public int downloadSize;
    
    public String portalCellBanner;
    /**
     * Expected as two integers joined by a pipe, such as "320|50"; read it through
     * getPortalCellBannerSize.
     */
    public String portalCellBannerSize;
    
    public String inAppPurchase;
  
    public CircuitShort() {
        this.defaults();
    }
    
    /**
     * Copies each listed field from the circuit and does not call defaults; stringForSearchCache
     * stays null, so search text is built from the copied title and description.
     */
    public CircuitShort(Circuit circuit) {
        this.ID            = circuit.ID;
        this.title         = circuit.title;
        this.price         = circuit.price;
        this.icon          = circuit.icon;
        this.description   = circuit.description;
        this.genre         = circuit.genre;
        this.difficulty    = circuit.difficulty;
        this.author        = circuit.author;
        this.authorURL     = circuit.authorURL;
        this.sponsor       = circuit.sponsor;
        this.beneficiary   = circuit.beneficiary;
        this.openingImage  = circuit.openingImage;
        this.latitude      = circuit.latitude;
        this.longitude     = circuit.longitude;
        this.versionNb     = circuit.versionNb;
        this.formatVersion= circuit.formatVersion;
    	this.firstPaidQuestionId = circuit.firstPaidQuestionId;
    	this.openingDuration = circuit.openingDuration;
    	this.reset = circuit.reset;
    	this.showUnlock = circuit.showUnlock;
    	this.needGPS = circuit.needGPS;
    	this.startTime = circuit.startTime;
    	this.endTime = circuit.endTime;
    	this.extID = circuit.extID;
    	this.test = circuit.test;
    	this.specialHighlight = circuit.specialHighlight;
    	
    	this.f2_id = circuit.f2_id;
    	this.f2_user_id = circuit.f2_user_id;
    	this.f2_genre = circuit.f2_genre;
    	this.f2_difficulty = circuit.f2_difficulty;
    	this.f2_user_name = circuit.f2_user_name;
    	this.f2_date = circuit.f2_date;
 		
 		this.difficulty_rating = circuit.difficulty_rating;
 		this.difficulty_ratings_count = circuit.difficulty_ratings_count;
 		this.rating = circuit.rating;
 		this.ratings_count = circuit.ratings_count;
    	
 		this.gamePlayedSent = circuit.gamePlayedSent;
    	this.gameCompletedSent = circuit.gameCompletedSent;
    	    	
    	this.f3SessionId = circuit.f3SessionId;
    	this.f3ScenarioId = circuit.f3ScenarioId;
    	this.f3ScenarioCircuitId = circuit.f3ScenarioCircuitId;
    	
        this.noRiddleTab = circuit.noRiddleTab;
        this.gameStartOnMap = circuit.gameStartOnMap;
        this.bagOrderPoiDistance = circuit.bagOrderPoiDistance;
        
        this.canManageMaps = circuit.canManageMaps;
        this.showMapPointerInLists = circuit.showMapPointerInLists;
        this.showMapDistanceInLists = circuit.showMapDistanceInLists;
        this.homeObjectId = circuit.homeObjectId;
        this.hideFooter = circuit.hideFooter;
        this.showRiddlesList = circuit.showRiddlesList;
        this.showMapButtonOnlyOnAnnotatedItems = circuit.showMapButtonOnlyOnAnnotatedItems;
        
        this.headerImage = circuit.headerImage;
        this.startingTab = circuit.startingTab;
        
        this.showNavbarMapButton = circuit.showNavbarMapButton;
        this.showMysteryInRiddleList = circuit.showMysteryInRiddleList;
        this.showRiddleProgressbarInRiddles = circuit.showRiddleProgressbarInRiddles;
        this.cantShowPageMap = circuit.cantShowPageMap;
        
        this.circuitType = circuit.circuitType;
        this.objectsViewedAfterFirstDownload = circuit.objectsViewedAfterFirstDownload;
        
        this.xmlPublished = circuit.xmlPublished;
        this.downloadSize = circuit.downloadSize;
        
        this.portalCellBanner = circuit.portalCellBanner;
        this.portalCellBannerSize = circuit.portalCellBannerSize;
        
        this.inAppPurchase = circuit.inAppPurchase;
    }
    
    /**
     * difficulty 3 matches the fallback text in difficultyText. Most ID-like fields use -1 for
     * "not set", while flags such as canManageMaps and showRiddlesList default to 1 (on).
     */
    protected void defaults()
    {
        this.title         = ""; 
        this.price         = "";
        this.icon          = "";
        this.description   = "";
        this.genre         = "";
        this.difficulty    = 3;
        this.author        = "";
        this.authorURL     = "";
        this.sponsor       = "";
        this.beneficiary   = "";
        this.openingImage  = "";
        this.longitude = 0;
        this.latitude = 0;
        this.versionNb = 0;
        this.formatVersion = 0;
    	this.firstPaidQuestionId = -1;
    	this.openingDuration = 0;
    	this.reset = 1;
    	this.showUnlock = 1;
    	this.needGPS = 1;
    	this.endTime = 0;
    	this.startTime = 0;
    	this.extID = "";
    	this.test = 0;
    	this.specialHighlight = -1;
    	
		this.f2_id = -1;
		this.f2_user_id = -1;
		this.f2_genre = -1;
		this.f2_difficulty = -1;
		this.f2_user_name = "";
		this.f2_date = 0;
		
		this.rating = 0;
		this.ratings_count = 0;
		this.difficulty_rating = 0;
		this.difficulty_ratings_count = 0;
		
    	this.gameCompletedSent = 0;
    	this.gamePlayedSent = 0;
    	
    	this.f3SessionId = -1;
    	this.f3ScenarioId = -1;
    	this.f3ScenarioCircuitId = -1;
    	
    	this.bagOrderPoiDistance = 0;
    	this.gameStartOnMap = 0;
    	this.noRiddleTab = 0;
        
        this.canManageMaps = 1;    
        this.showMapPointerInLists = 1;       
        this.showMapDistanceInLists = 1;      
        this.homeObjectId = 0;                
        this.hideFooter = 0;                  
        this.showRiddlesList = 1;             
        this.showMapButtonOnlyOnAnnotatedItems = 0;
        
        this.headerImage = "";
        
        this.startingTab = 0; 
        
        this.showNavbarMapButton = 0;
        this.showMysteryInRiddleList = 0;
        this.showRiddleProgressbarInRiddles = 0;
        this.cantShowPageMap = 0;
        
        this.circuitType = 0;
        
        this.xmlPublished = 1;
        this.downloadSize = 0;
        
        this.portalCellBanner = "";
        this.portalCellBannerSize = "";     // use getter, not this
    }
    
    /**
     * Starts from the defaults and sets only the ID, a localised title and an icon resource name,
     * so the list can show it like a circuit.
     */
    public static CircuitShort specialF3JoinButtonFakeCircuit() {
    	CircuitShort fakeCircuit = new CircuitShort();
    	fakeCircuit.ID = CircuitShort.CIRCUIT_ID_SPECIAL_F3JOIN_BUTTON;
    	fakeCircuit.title = Settings.getString("jdp_JoinSessionListButton"); 
    	fakeCircuit.icon = "jdp_newf3sessionicon";
    	return fakeCircuit;
    }
    
    public boolean isSpecialF3JoinButtonFakeCircuit() {
    	 return this.ID == CircuitShort.CIRCUIT_ID_SPECIAL_F3JOIN_BUTTON;
    }
    
    /**
     * Covers every negative ID, including the join-session value -100.
     */
    public boolean isSpecialButtonFakeCircuit() {
    	 return this.ID < 0;
    }
    
    /**
     * Deserialization does not run the no-argument constructor, so defaults is called first and
     * the stream's field values are then written over those defaults.
     */
    private void readObject(ObjectInputStream input) throws NotActiveException, IOException, ClassNotFoundException
    {
        // defaults
    	this.defaults();
    	
        input.defaultReadObject();
    }
    
    /**
     * A null or empty price counts as free; any other text, even "0", does not.
     */
    public boolean isFree() {
    	return (this.price == null || this.price.length() == 0);
    }
    
    public boolean isFreeToTry() {
    	return this.firstPaidQuestionId != 0;
    }
    
    /**
     * Values 1 to 5 pick the matching localised label; anything else, such as 0 or 7, falls back
     * to the label for 3.
     */
    public String difficultyText() 
    {
    	String st;
    	switch (this.difficulty) {
			case 1:
			st = Settings.getString("jdp_Difficulty1");
			break; 
			case 2:
			st = Settings.getString("jdp_Difficulty2");
			break;
			case 3:
			st = Settings.getString("jdp_Difficulty3");
			break;
			case 4:
			st = Settings.getString("jdp_Difficulty4");
			break;
			case 5:
			st = Settings.getString("jdp_Difficulty5");
			break;
			default:
			st = Settings.getString("jdp_Difficulty3");
			break;
		}
        return st;
    }
    
     public String subtitle() {
    	
    	Settings settings = Settings.getInstance();
    	
    	// Owned but not yet downloaded shows the download status text instead of genre and
    	// difficulty.
    	if (settings.isCircuitOwned(this.ID)) {
    		if (!settings.isCircuitOwnedAndDownloaded(this.ID)) {
    			return Settings.getString("jdp_CompletedDownload");
    		}
    		else {
    			return this.genre+" - "+this.difficultyText();
    		}
    	}
    	else {
	    	String price = this.price;
	    	// An empty price is shown as the localised "free" text, for example giving "Free -
	    	// genre - difficulty" for an unowned free circuit.
	    	if (price.length() == 0) {
	    		price = Settings.getString("jdp_Free");
	    	}
	    	
	    	return price+" - "+this.genre+" - "+this.difficultyText();
    	}
	}
     
    public String buttonText() {
    	
    	Settings settings = Settings.getInstance();
    	
    	// Owned and downloaded always gives the play label. Otherwise only the isAppQuavadex app
    	// with a non-empty price shows the connection label, and every other case shows the
    	// install label.
    	if (settings.isCircuitOwnedAndDownloaded(this.ID)) {
			return Settings.getString("jdp_Play");
		}
		else {
			if (AppManager.getInstance().isAppQuavadex()) {
				if (!this.price.equals("")) {
					return Settings.getString("jdp_ConnexionShort");
				}
				else {
					return Settings.getString("jdp_Install");
				}
			}
			else {
				return Settings.getString("jdp_Install");
			}
		}

	}
    
    /**
     * True for a non-empty authorURL that does not begin with "http". For example, "local_page"
     * gives true, while any value beginning "https" gives false.
     */
    public boolean isSpecialLinkCircuit() {
    	return this.authorURL.length() > 0 && !this.authorURL.startsWith("http");
    }

    // Difficulty index 0..3, taken from the ratings when there are any, capped at 3
    public int getF2DifficultyIdx() {
    	int idx = this.f2_difficulty;
    	if (this.difficulty_ratings_count >= 1) {
    		// Example: difficulty_rating 60 gives 0.04 * 60 = 2.4, floored to 2. A rating of 100
    		// gives 4, which is capped to 3. With no ratings the raw f2_difficulty is returned,
    		// which defaults to -1.
    		idx = (int) Math.floor((double) 0.04f*this.difficulty_rating);
    		if (idx > 3) idx = 3;
    	}
    	return idx;
    }
    
    public float getQualityRating() {
    	// Example: rating 80 gives 4.0.
    	return this.rating*0.05f;
    }
    
    public String getf2DifficultyText() {
    	String ret = "";
    	int difficultyidx = this.getF2DifficultyIdx();
    	// Index 2 maps to the label for difficulty 4 and index 3 to difficulty 5, skipping the
    	// label for 3. An index outside 0..3, such as the default -1, leaves an empty string.
    	switch (difficultyidx) {
		case 0:
			ret = Settings.getString("jdp_Difficulty1");
			break;
		case 1:
			ret = Settings.getString("jdp_Difficulty2");
			break;
		case 2:
			ret = Settings.getString("jdp_Difficulty4");
			break;
		case 3:
			ret = Settings.getString("jdp_Difficulty5");
			break;
		}
    	return ret;
    }
    
    /**
     * Returns 0 for any index outside 0..3, including the -1 that getF2DifficultyIdx gives when
     * neither ratings nor f2_difficulty are set.
     */
    public static int getf2DifficultyColor(int difficultyidx) {
    	int ret = 0;
    	switch (difficultyidx) {
		case 0:
			ret = 0xff8dc63f;
			break;
		case 1:
			ret = 0xffd3da1b;
			break;
		case 2:
			ret = 0xfff7991d;
			break;
		case 3:
			ret = 0xfff33908;
			break;
		}
    	return ret;
    }
    
    public int getf2DifficultyColor() {
    	int difficultyidx = this.getF2DifficultyIdx();
    	return getf2DifficultyColor(difficultyidx);
    }
    
    /**
     * Only f2_genre values 0, 1, 1000 and 1001 have an image name; any other value returns null.
     */
    public String getf2GenreImage() {
    	String genreimg = null;
    	
    	switch (this.f2_genre) {
    	case 0:
    		genreimg = "jdp_f2_genre_0";
    		break;
    	case 1:
    		genreimg = "jdp_f2_genre_1";
    		break;
    	case 1000:
    		genreimg = "jdp_f2_genre_1000";
    		break;
    	case 1001:
    		genreimg = "jdp_f2_genre_1001";
    		break;
    	}
    	
    	return genreimg;
    }
    
    public String getf2CreatedBy() {
    	String text = Settings.getString("jdp_GameBy");
    	// replaceFirst takes a regex replacement, so the user name is quoted to keep any '$' or
    	// '\' literal.
    	return text.replaceFirst("%@", java.util.regex.Matcher.quoteReplacement(this.f2_user_name));
    }
    
    public void SendInvite(Context context) {
		 // The event is logged before the send intent starts. Both localised templates are
		 // formatted with the title as their argument.
		 JDPEventLogger.getInstance().addEvent("Send an invitation"); 
		 
		 String subject = String.format(Settings.getString("jdp_InvitationTopic"), this.title);
		 String text = String.format(Settings.getString("jdp_InvitationBody"), this.title);
		 
		 context.startActivity(Misc.newSendIntent(context, subject, text));
	}
    
    /**
     * Normalised once through Misc.stringforSearch, with HTML entities in the description replaced
     * first, then reused on every later call.
     */
    protected String getStringForSearch() {
     	if (stringForSearchCache == null) {
     		stringForSearchCache = Misc.stringforSearch(this.title+" "+HtmlUtils.replaceHtmlEntities(this.description));
     	}
     	return stringForSearchCache;
     }
     
     /**
      * Placeholder entries (negative ID) match any search, so they stay visible in filtered lists.
      * Otherwise the first keyword found as a substring of the search string gives true. An empty
      * keyword array gives false.
      */
     public boolean matchesSomeOfTheKeywords(String[] keywords) {
     	if (this.isSpecialButtonFakeCircuit()) return true;
     	int i, n;
     	for (i = 0, n = keywords.length; i < n; i++) {
     		String word = keywords[i];
     		if (this.getStringForSearch().contains(word)) return true;
     	}
     	return false;
     }
     
     
     public Point2D getPortalCellBannerSize() {
    	 Point2D ret = null;
    	 if (this.portalCellBannerSize.length() > 0) {
    		 // split takes a regex, so the pipe is escaped to mean a literal separator. "320|50"
    		 // yields a Point2D of 320 by 50. An empty value, a count of parts other than two, or
    		 // a non-numeric part (the exception is swallowed) leaves null.
    		 String[] sizes = this.portalCellBannerSize.split("\\|");
    		 if (sizes.length == 2) {
	    		 for (int i = 0, n = sizes.length; i < n; i++) {
	    			 try {
	    				 ret = new Point2D(Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
	    				 break;
	    			 } catch (Exception e) {}
	    		 }
    		 }
    	 }
    	 return ret;
     }
     
	@Override
    public String toString() {
		return "{"+super.toString()+", CircuitShort, ID="+this.ID+", title="+this.title+"}";
	}
	
	/**
	 * Tags come from the description text through Strings.extractTags.
	 */
	public ArrayList<String> getTags() {
		return Strings.extractTags(this.description);
	}

	
}
