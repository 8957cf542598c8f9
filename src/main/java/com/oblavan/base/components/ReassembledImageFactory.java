/*
 * Builds and caches bitmaps made by combining several images. getReassembledImageUrl decodes a
 * base image, draws each overlay listed in the object's JSON at its relative rectangle, saves the
 * result as a PNG under the circuit's files folder and returns its relative path. The three
 * background getters pick left, middle and right pieces from circuit settings or app resources and
 * hand them to buildHorizontalImageWithHeight to get a device-wide strip. Each getter keeps its
 * no-circuit result in a field so later calls with a null circuit reuse it, and scaleBitmap and
 * scaleBitmapToSize do the resizing that composition needs.
 */
package com.oblavan.base.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;

import com.oblavan.base.AppManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.BagObject;
import com.oblavan.base.data.Circuit;
import com.oblavan.furetutils.MeasureUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/** Class abstraction for reassembling images made of multiple images */
public class ReassembledImageFactory {

    /**
     * Created eagerly when the class loads; the background caches below live on this single shared
     * instance.
     */
    private static final ReassembledImageFactory INSTANCE = new ReassembledImageFactory();

    /**
     * These three fields cache the strips built with a null circuit; each is set only from a
     * non-null result and never cleared here, so it keeps the device width of its first build.
     */
    protected Bitmap defaultNavBarBackgroundImage;
    protected Bitmap defaultListCellBackgroundImage;
    protected Bitmap defaultListCircuitCellBackgroundImage;

    public static ReassembledImageFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the relative path even when decoding, drawing or writing fails, since every
     * exception is caught and printed, so callers get the same path whether or not the file was
     * written.
     */
    public static String getReassembledImageUrl(BagObject obj) {
        // The name depends only on the object's ID, so rebuilding the same object overwrites the
        // earlier file.
        String url = "JDPreassembledimages/imageobject" + obj.ID + ".png";
        try {
            String html =obj.html;
            // obj.html is parsed as a JSON array of overlay entries, each with a "rect" of
            // fractional corners and either "imgsrc" or "imgparam".
            JSONArray arr = new JSONArray(html);
            BitmapFactory.Options opts= new BitmapFactory.Options();
            // The same options, with the device density as inDensity, are reused for every overlay
            // decode below.
            opts.inDensity = MeasureUtils.densityDpi();
            Bitmap bg = BitmapFactory.decodeFile(Settings.getInstance().getFilesDirectory(obj.circuit, obj.asset).getPath(), opts);
            // Decoded bitmaps are immutable and a Canvas needs a mutable one, so a mutable
            // ARGB_8888 copy is drawn on and the decoded original is recycled at once.
            Bitmap oriBitmap = bg.copy(Bitmap.Config.ARGB_8888, true);
            bg.recycle();
            Canvas canvas = new Canvas(oriBitmap);
            JSONObject currentObj;
            for (int i=0; i < arr.length(); i++) {
                currentObj = arr.getJSONObject(i);
                JSONObject r = currentObj.getJSONObject("rect");
                // Corners are fractions of the base image size, not pixels: on a 1000x500 base,
                // tlx 0.2 and brx 0.4 span 200 pixels.
                double x = r.getDouble("tlx");
                double y = r.getDouble("tly");
                double x2 =r.getDouble("brx");
                double y2 = r.getDouble("bry");
                // The corners may come in either order, so the smaller value on each axis is used
                // as the drawing origin.
                double minX = x;
                double minY = y;
                if (x > x2) minX = x2;
                if (y > y2) minY = y2;
                String imgParam= currentObj.optString("imgparam", null);
                Bitmap currentBitmap ;
                // Either "imgsrc" names a fixed file, or "imgparam" names a user parameter whose
                // value is the file name.
                if(imgParam==null)
                    currentBitmap= BitmapFactory.decodeFile(Settings.getInstance().getFilesDirectory(obj.circuit, currentObj.getString("imgsrc")).getPath(),opts);
                else{
                      String imgName = obj.circuit.controller.getUserParameter(imgParam).value;
                    currentBitmap = BitmapFactory.decodeFile(Settings.getInstance().getFilesDirectory(obj.circuit, imgName).getPath(),opts);
                }
                

                Matrix m = new Matrix();
                // Box size in pixels: a rect 0.2 wide and 0.1 tall on a 1000x500 base gives
                // 200x50.
                double width = Math.abs(x2-x)*oriBitmap.getWidth();
                double height =Math.abs( y2-y)*oriBitmap.getHeight();
                // One side of the box is then replaced so the overlay keeps its aspect ratio: a
                // wider-than-tall 400x100 overlay keeps height 50 and gets width 4 × 50 = 200,
                // while a taller one keeps the box width and derives its height from it.
                if(currentBitmap.getWidth()>currentBitmap.getHeight())
                    width =(((float)currentBitmap.getWidth()/(float)currentBitmap.getHeight())*height);
                else
                    height = (((float)currentBitmap.getHeight()/(float)currentBitmap.getWidth())*width);
                // Scaling is applied before translating so the offset stays in base pixels and is
                // not itself scaled; 400x100 drawn into 200x50 gives 0.5 on both axes.
                m.postScale((float)width/currentBitmap.getWidth(), (float)height/currentBitmap.getHeight() );//xScale,yScale
                // Moves the scaled overlay to the rectangle's top-left corner, so minX 0.2 on a
                // 1000 px wide base puts it at x 200.
                m.postTranslate((float)minX*oriBitmap.getWidth(), (float)minY*oriBitmap.getHeight());

                Paint paint= new  Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);

                // Overlays are drawn in array order, so later entries cover earlier ones where
                // they overlap.
                canvas.drawBitmap(currentBitmap,m,paint);
            }
            ByteArrayOutputStream finalOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            oriBitmap.compress(Bitmap.CompressFormat.PNG, 100, finalOutputStream);
            // write the image file into the circuit's directory, creating the folders if needed
            String circuitsRepositoryName = "circuit" + obj.circuit.ID;
            // The file lands in the app's file-stream directory "circuit" plus the circuit ID,
            // then under "files/" plus the returned relative path.
            File circuitsRepository = PlayingManager.getInstance().engineActivity.getFileStreamPath(circuitsRepositoryName);
            File imageFile = new File(circuitsRepository, "files/" + url);
            File dir = imageFile.getParentFile();
            if(!dir.exists())
                dir.mkdirs();
            try {
                FileOutputStream fos = new FileOutputStream(imageFile);
                fos.write(finalOutputStream.toByteArray());
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Scales the whole bitmap by the two factors; the last createBitmap argument turns on
     * filtering for smoother results.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float fscaleX, float fscaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(fscaleX, fscaleY);
        Bitmap transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);
        return transformedBitmap;
    }

    public Bitmap scaleBitmapToSize(Bitmap bitmap,float nwidth, float nheight) {
        // Turns a target size into factors: 200x50 to 100x25 gives 0.5 and 0.5.
        float scaleX = nwidth / bitmap.getWidth();
        float scaleY = nheight / bitmap.getHeight();
        return scaleBitmap(bitmap, scaleX, scaleY);
    }

    /**
     * Composes a width by height ARGB strip in which the middle image is centred and tiled
     * outward, then left is drawn flush left and right flush right on top. Returns null only when
     * all three inputs are null; any single missing piece is simply skipped.
     */
    public Bitmap buildHorizontalImageWithHeight(int width, int height, Bitmap left, Bitmap middle, Bitmap right){
        if (left==null && middle==null && right==null ) return null;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setDensity(MeasureUtils.densityDpi());
        Canvas resultCanvas = new Canvas(result);
        //create a new image
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        if (middle != null){
            middle.setDensity(MeasureUtils.densityDpi());
            // Each piece is rescaled to the strip height keeping its aspect ratio, so a 100x80
            // middle for height 40 becomes 50x40; pieces already at that height are used unscaled.
            if (middle.getHeight() != height){
                float midWidth=(float)(middle.getWidth()*height)/middle.getHeight();
                middle = scaleBitmapToSize(middle, midWidth, height);
            }
            middle.setHasAlpha(true);
            // The first copy is centred: width 1000 with a 100 px middle puts it at x 450.
            resultCanvas.drawBitmap(middle, ((float)width-(float)middle.getWidth())*0.5f, 0, p);
            // nextStart counts the width covered so far, starting from the centre copy, while
            // nextStartDraw and nextEnd are the next left and right draw positions.
            float nextStart = middle.getWidth();
            float nextStartDraw = (float)(width - middle.getWidth())*0.5f;
            float nextEnd = width - nextStartDraw;

            // tile the middle image to the left and to the right until the width is covered
            int step = Math.max(1, middle.getWidth() - 1);
            // Traced for width 1000, a 100 px middle and step 99: left copies land at 351, 252,
            // 153, 54 and -45, right copies at 550, 649, 748, 847 and 946, then nextStart reaches
            // 1090 and the loop stops; parts past the edges are clipped by the canvas.
            while(nextStart < width){
                // Copies step by width - 1 so neighbouring tiles overlap by one pixel and leave no
                // gap. For example a 100 px middle is drawn at offsets of 99 px. A 1 px middle
                // steps by 1 so the loop still ends.
                nextStartDraw -= step;
                resultCanvas.drawBitmap(middle, nextStartDraw, 0f, p);
                resultCanvas.drawBitmap(middle, nextEnd, 0f, p);
                nextStart += step * 2;
                nextEnd += step;
            }
        }
        // The caps are drawn after the middle so they sit on top of the tiles at both ends.
        if (left != null){
            left.setDensity(MeasureUtils.densityDpi());
            if (left.getHeight() != height) {
                float leftWidth=(float)(left.getWidth()*height)/left.getHeight();
                left = scaleBitmapToSize(left,leftWidth, height);
            }
            left.setHasAlpha(true);
            resultCanvas.drawBitmap(left, 0, 0, p);
        }
        if (right != null){
            right.setDensity(MeasureUtils.densityDpi());
            if (right.getHeight() != height){
                float rightWidth=(float)(right.getWidth()*height)/right.getHeight();
                right = scaleBitmapToSize(right, rightWidth, height);
            }
            right.setHasAlpha(true);
            // Places the right cap so its right edge meets the strip's right edge.
            resultCanvas.drawBitmap(right, width - right.getWidth(), 0, p);
        }
        return result;
    }


    /**
     * An empty image name in the circuit means no piece for that side. Results for a non-null
     * circuit are rebuilt on every call; only the null-circuit result is cached.
     */
    public Bitmap getNavBarBackgroundImage(Circuit circuit) {
        if (circuit == null) {
            if (this.defaultNavBarBackgroundImage != null) {
                return this.defaultNavBarBackgroundImage;
            }
        }
        int height = MeasureUtils.dipToPixel(AppManager.NAV_BAR_HEIGHT);
        Bitmap left = null;
        Bitmap middle = null;
        Bitmap right = null;
        if (circuit != null) {
            if (circuit.navLeftImage.length() > 0) {
                // The cast throws ClassCastException if the drawable returned for this name is not
                // a BitmapDrawable.
                BitmapDrawable leftDrawable = (BitmapDrawable)Settings.getInstance().getCircuitDrawable(circuit, circuit.navLeftImage);
                left = leftDrawable.getBitmap();
            }
            if (circuit.navMiddleImage.length() > 0) {
                BitmapDrawable middleDrawable = (BitmapDrawable)Settings.getInstance().getCircuitDrawable(circuit, circuit.navMiddleImage);
                middle = middleDrawable.getBitmap();
            }
            if (circuit.navRightImage.length() > 0) {
                BitmapDrawable rightDrawable = (BitmapDrawable)Settings.getInstance().getCircuitDrawable(circuit, circuit.navRightImage);
                right = rightDrawable.getBitmap();
            }
        }
        // Resource fallbacks are used only when the circuit gives no middle piece, and then fill
        // just the sides the circuit left empty; a circuit with a middle but no caps gets no caps.
        if (middle == null) {
            if (left == null) {
                left = Settings.getBitmapOrNull("jdp_navbarbgleft");
            }
            if (middle == null) {
                middle = Settings.getBitmapOrNull("jdp_navbarbg");
            }
            if (right == null) {
                right = Settings.getBitmapOrNull("jdp_navbarbgright");
            }
        };
        // The strip spans the device width, and its height is the nav bar height converted from
        // dip to pixels.
        Bitmap finalImage = this.buildHorizontalImageWithHeight(MeasureUtils.getDeviceWidth(), height, left, middle, right);
        if (finalImage != null && circuit == null) {
            this.defaultNavBarBackgroundImage = finalImage;
        }
        return finalImage;
    }

    /**
     * Chooses pieces like the nav bar getter, using the list cell names and resources, except that
     * with no side cap the middle bitmap is returned as is.
     */
    public Bitmap getListCellBackgroundImage(Circuit circuit) {
        if (circuit == null) {
            if (this.defaultListCellBackgroundImage != null) {
                return this.defaultListCellBackgroundImage;
            }
        }
        int height = MeasureUtils.dipToPixel(AppManager.LIST_CELL_HEIGHT);
        Bitmap left = null;
        Bitmap middle = null;
        Bitmap right = null;
        if (circuit != null) {
            if (circuit.listBackgroundLeftImage.length() > 0) {
                BitmapDrawable leftDrawable = (BitmapDrawable)Settings.getInstance().getCircuitDrawable(circuit, circuit.listBackgroundLeftImage);
                left = leftDrawable.getBitmap();
            }
            if (circuit.backgroundImageRow.length() > 0) {
                BitmapDrawable middleDrawable = (BitmapDrawable)Settings.getInstance().getCircuitDrawable(circuit, circuit.backgroundImageRow);
                middle = middleDrawable.getBitmap();
            }
            if (circuit.listBackgroundRightImage.length() > 0) {
                BitmapDrawable rightDrawable = (BitmapDrawable)Settings.getInstance().getCircuitDrawable(circuit, circuit.listBackgroundRightImage);
                right = rightDrawable.getBitmap();
            }
        }
        if (middle == null) {
            if (left == null) {
                left = Settings.getBitmapOrNull("jdp_cellparcheminleft");
            }
            if (middle == null) {
                middle = Settings.getBitmapOrNull("jdp_cellparchemin");
            }
            if (right == null) {
                right = Settings.getBitmapOrNull("jdp_cellparcheminright");
            }
        };
        // With only a middle piece, that bitmap itself is returned at its own size, neither
        // stretched to the device width nor resized to the cell height.
        Bitmap finalImage = middle;
        if (left != null || right != null) {
            finalImage = this.buildHorizontalImageWithHeight(MeasureUtils.getDeviceWidth(), height, left, middle, right);
        }
        if (finalImage != null && circuit == null) {
            this.defaultListCellBackgroundImage = finalImage;
        }
        return finalImage;
    }


    /**
     * Pieces here come only from app resources; the circuit affects only the fallback and whether
     * the result is cached.
     */
    public Bitmap getListCircuitCellBackgroundImage(Circuit circuit) {
        if (circuit == null) {
            if (this.defaultListCircuitCellBackgroundImage != null) {
                return this.defaultListCircuitCellBackgroundImage;
            }
        }
        int height = MeasureUtils.dipToPixel(AppManager.LIST_CIRCUIT_CELL_HEIGHT);
        Bitmap left =  Settings.getBitmapOrNull("jdp_circuitcellparcheminleft");
        Bitmap middle =  Settings.getBitmapOrNull("jdp_circuitcellparchemin");
        Bitmap right =  Settings.getBitmapOrNull("jdp_circuitcellparcheminright");
        if (middle == null) {
            // no dedicated circuit cell image: fall back to the list cell background
            middle = this.getListCellBackgroundImage(circuit);
            // Even a null fallback is stored here, but the early return above reuses the cache
            // only when it is non-null.
            if (circuit == null) { this.defaultListCircuitCellBackgroundImage = middle; }
        } else {
            Bitmap finalImage = middle;
            if (left != null || right != null) {
                finalImage = this.buildHorizontalImageWithHeight(MeasureUtils.getDeviceWidth(), height, left, middle, right);
            }
            if (finalImage != null && circuit == null) {
                this.defaultListCircuitCellBackgroundImage = finalImage;
            }
            middle = finalImage;
        }
        return middle;
    }

}
