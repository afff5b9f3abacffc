package com.calralor.mobplate.ads.inner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the drawables for the navigation bar's four buttons. Each getter first tries a PNG from
 * the app's assets. If that yields no bitmap, it draws a vector icon in a square whose side is
 * DisplayUtil.getButtonSize(). Either way it returns a three-slot array: slot 0 holds the pressed
 * look, ENABLED_INDEX the enabled look and DISABLED_INDEX the disabled look, and
 * NavigationBar.createButton reads them by those positions.
 */
final class NavIconFactory {

	private Activity mActivity;
    /**
     * These indexes and slot 0 must stay distinct and within 0 to 2, because both the arrays built
     * here and NavigationBar use them as positions.
     */
    public static int ENABLED_INDEX = 1;
    public static int DISABLED_INDEX = 2;

    NavIconFactory(Activity aActivity)
    {
        mActivity = aActivity;
    }
    
    /**
     * Returns null when the asset cannot be opened; decodeStream also gives null for data it
     * cannot decode. Either null sends the caller to the drawn fallback, and try-with-resources
     * closes the stream in every case.
     */
    private Bitmap loadButtonImage(String aStrImgName)
    {
        try (InputStream stream = mActivity.getAssets().open(aStrImgName)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            LogUtil.error("Reading the button image failed.", e);
            return null;
        }
    }
    
    /**
     * Pressed and disabled both draw one alpha mask in different colors: semi-transparent sky blue
     * for pressed and dark gray for disabled. The enabled slot shows the original bitmap
     * unchanged.
     */
    private static Drawable[] createBitmapDrawables(Bitmap aBitmap)
    {
        // extractAlpha keeps only the alpha channel, so a BitmapDrawable of it fills the icon's
        // shape with its Paint color; that is what lets setColor tint the mask.
        Bitmap loBitmap = aBitmap.extractAlpha();
        Drawable[] loRet = null;
        
        LayerDrawable loDrawable = null;
        Drawable loTmp[] = new Drawable[2];
        loTmp[0] = new BitmapDrawable(loBitmap);
        loTmp[1] = new PaintDrawable(0x80FFFF00);
        ((PaintDrawable)loTmp[1]).setCornerRadius(5F);
        loDrawable = new LayerDrawable(loTmp);
        
        loDrawable.setLayerInset(1, 1, 1, 1, 1);
        loDrawable.setLayerInset(0, 0, 0, 0, 0);
        loRet = new Drawable[3];
        loRet[0] = new BitmapDrawable(loBitmap);
        ((BitmapDrawable)loRet[0]).getPaint().setColor(Color.argb(200, 0, 191, 255));
        loRet[ENABLED_INDEX] = new BitmapDrawable(aBitmap);
        loRet[DISABLED_INDEX] = new BitmapDrawable(loBitmap);
        ((BitmapDrawable)loRet[DISABLED_INDEX]).getPaint().setColor(Color.DKGRAY);
        return loRet;
    }
    
    
    /**
     * All three ShapeDrawables share one shape and differ only in paint color: semi-transparent
     * sky blue for pressed, near-white (245, 245, 245) for enabled, and dark gray for disabled.
     */
    private static Drawable[] createPathDrawables(PathShape aPath)
    {
        ShapeDrawable loTmp[] = new ShapeDrawable[3];
        loTmp[0] = new ShapeDrawable(aPath);
        loTmp[0].getPaint().setColor(Color.argb(200, 0, 191, 255));
        loTmp[ENABLED_INDEX] = new ShapeDrawable(aPath);
        loTmp[ENABLED_INDEX].getPaint().setColor(Color.rgb(245, 245, 245));
        loTmp[DISABLED_INDEX] = new ShapeDrawable(aPath);
        loTmp[DISABLED_INDEX].getPaint().setColor(Color.DKGRAY);
        return loTmp;
    }

   public Drawable[] getForwardDrawables() {
	      Bitmap loImage = loadButtonImage("com_calralor_img/forward.png");
	      Drawable[] loDraw = null;
	      if (loImage == null)
	      {
	          // The fallback forward icon is IconPaths' arrow, scaled into a square shape whose
	          // side is the button size.
	          float fIconSize = DisplayUtil.getButtonSize();
	          Path loPath = IconPaths.createArrowPath(fIconSize);
	          PathShape loPathShape=new PathShape(loPath,fIconSize,fIconSize);
	          loDraw = createPathDrawables(loPathShape);
	      } 
	      else
	      {
	          loDraw = createBitmapDrawables(loImage); 
	      }
	      return loDraw;
	  }

   public Drawable[] getBackDrawables()
  {
      Bitmap loImage = loadButtonImage("com_calralor_img/back.png");
      Drawable[] loDraw = null;
      if (loImage == null)
      {
          float fIconSize = DisplayUtil.getButtonSize();
          Path loPath = new Path();
          loPath.addPath(IconPaths.createArrowPath(fIconSize));
          
          // The matrix is rotate-after-translate, so each point (x, y) maps to (s - x, s - y). The
          // forward arrow is turned half a turn inside the same s-by-s box; for example, a point
          // at (s, s/2) lands at (0, s/2).
          Matrix loMatrix = new Matrix();
          loMatrix.reset();
          loMatrix.preRotate(180);
          loMatrix.preTranslate(-fIconSize, -fIconSize);
          loPath.transform(loMatrix);
          PathShape loPathShape=new PathShape(loPath,fIconSize,fIconSize);
          loDraw = createPathDrawables(loPathShape);
      } 
      else
      {
          loDraw = createBitmapDrawables(loImage); 
      }
      return loDraw;
  }

   public Drawable[] getRefreshDrawables()
    {
        Bitmap loImage = loadButtonImage("com_calralor_img/refresh.png");
        Drawable[] loRet = null;
        if (loImage == null)
        {
            // The fallback is two concentric circles drawn in opposite directions, which leaves a
            // ring under Path's default winding fill. Example with s = 60: the outer radius is 30
            // - 10 = 20, the inner radius is 20 - 60/7 ≈ 11.4, and the band is about 8.6 wide.
            float fIconSize =  DisplayUtil.getButtonSize(); 
            float fLineWidth = fIconSize/6;
            float fRadius = (fIconSize/2);
            float fCenterX = fRadius;
            Path loPath = new Path();
            loPath.addCircle(fCenterX, fCenterX, fRadius-fLineWidth, Path.Direction.CW);
            loPath.addCircle(fCenterX, fCenterX, fRadius-fLineWidth-(fIconSize/7), Path.Direction.CCW);
            
            PathShape loPathShape=new PathShape(loPath,fIconSize,fIconSize);
            loRet = createPathDrawables(loPathShape);
        } 
        else
        {
            loRet = createBitmapDrawables(loImage); 
        }

        return loRet;
    }

   public Drawable[] getExitDrawables()
   {
       Bitmap loImage = loadButtonImage("com_calralor_img/exit.png");
       Drawable[] loRet = null;
       if (loImage == null)
       {
           // The fallback arrow is moved to center on the origin so that the 0.6 scale shrinks it
           // about its middle. It is then shifted so its center sits at (r - w, r); with s = 60,
           // that is (20, 30), left of the icon's center.
           float nIconSize = DisplayUtil.getButtonSize();
           float fRadius = nIconSize/2;
           float fLineWidth = nIconSize/6;
           float fLineStart = nIconSize - fLineWidth;
           float fLineEnd = fLineWidth;
           float fLineHeight = (nIconSize/5);
           Path loPath = IconPaths.createArrowPath(nIconSize);
           loPath.offset(-fRadius, -fRadius);
           
           Matrix loMatrix = new Matrix();
           loMatrix.reset();
           loMatrix.preScale(0.6f,0.6f);
           loPath.transform(loMatrix);
           loPath.offset(fRadius-fLineWidth, fRadius);
           
           Path loNewPath = new Path();
           loNewPath.addPath(loPath);
           // With s = 60, the three rectangles have corners spanning x 30–50 by y 38–50, x 30–50
           // by y 10–22, and x 38–50 by y 10–50.
           loNewPath.addRect(fRadius, fLineStart, fLineStart, fLineStart-fLineHeight,
                         Path.Direction.CW);
           loNewPath.addRect(fRadius, fLineHeight+fLineWidth, fLineStart,fLineEnd,
                   Path.Direction.CW);
           loNewPath.addRect(nIconSize-fLineHeight-fLineWidth, fLineStart, fLineStart,fLineEnd,
                   Path.Direction.CW);
           PathShape loPathShape=new PathShape(loNewPath,nIconSize,nIconSize);
           loRet = createPathDrawables(loPathShape);
       } 
       else
       {
           loRet = createBitmapDrawables(loImage); 
       }
       return loRet;
   }
}
