/*
 * Builds one square group-avatar bitmap from up to nine images. The setters return this so calls
 * can be chained; they set the size, the colors, the fallback resource and the paths, and
 * setPathList pads the path list so build fills a 2x2 or 3x3 grid. build paints the background,
 * works out the tile size from the side length, and lays the tiles out in a grid or as one top
 * tile over two. For each tile, loadImage fetches a bitmap and drawAvatar masks it to a rounded
 * square.
 */
package com.galdarix.uhome.im.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像生成器<br>
 * 用于按要求生成头像
 */
public class AvatarBuilder {
	
	private Context mContext;				// 系统上下文对象
	
	private int mImageSize;					// 生成图像的边长
	
	private int mBackground;				// 图像背景颜色
	
	private int mAvatarBackground;			// 小图背景颜色
	
	/**
	 * Accumulated non-empty paths plus empty-string padding; build reads at most its first 4 or 9
	 * entries.
	 */
	private final List<String> mPathList;	// 图片路径集合
	
	/**
	 * Resource id that loadImage decodes whenever the image loader returns no bitmap for a slot,
	 * including the padded slots.
	 */
	private int defaultImage;				// 默认图像
	
	public static final int MIN_IMAGE_SIZE = 96;				// 图像最小宽/高
	
	public static final int DEF_IMAGE_SIZE = 256;				// 默认图像宽/高
	
	public static final int DEF_BACKGROUND = Color.rgb(0xe6, 0xe6, 0xe6);
	
	/**
	 * 构造方法
	 * @param context
	 */
	public AvatarBuilder(Context context) {
		mContext = context;
		mImageSize = MIN_IMAGE_SIZE;
		mBackground = DEF_BACKGROUND;
		mAvatarBackground = Color.WHITE;
		mPathList = new ArrayList<String>();
	}
	
	/**
	 * 设置生成图像的边长，不小于 MIN_IMAGE_SIZE
	 * @param size 期望的图像宽高
	 * @return 当前对象
	 */
	public AvatarBuilder setImageSize(int size) {
		// Raises small sizes to the minimum: 50 becomes 96 while 300 stays 300; the constructor
		// also starts at 96, not DEF_IMAGE_SIZE.
		mImageSize = Math.max(MIN_IMAGE_SIZE, size);
		return this;
	}
	
	/**
	 * 设置图像背景
	 * @param argb
	 */
	public AvatarBuilder setBackground(int argb) {
		mBackground = argb;
		return this;
	}
	
	/**
	 * 设置图像背景
	 * @param alpha 透明度[0-255]
	 * @param red 红色[0-255]
	 * @param green 绿色[0-255]
	 * @param blue 蓝色[0-255]
	 */
	public AvatarBuilder setBackground(int alpha, int red, int green, int blue) {
		mBackground = Color.argb(clip(alpha), clip(red), clip(green), clip(blue));
		return this;
	}
	
	/**
	 * 设置小图背景
	 * @param argb
	 */
	public AvatarBuilder setAvatarBackground(int argb) {
		mAvatarBackground = argb;
		return this;
	}
	
	/**
	 * 设置小图背景
	 * @param alpha 透明度[0-255]
	 * @param red 红色[0-255]
	 * @param green 绿色[0-255]
	 * @param blue 蓝色[0-255]
	 */
	public AvatarBuilder setAvatarBackground(int alpha, int red, int green, int blue) {
		mAvatarBackground = Color.argb(clip(alpha), clip(red), clip(green), clip(blue));
		return this;
	}
	
	/**
	 * 设置默认头像
	 * @param aResId 默认头像资源ID
	 */
	public AvatarBuilder setDefaultAvatar(int aResId) {
		this.defaultImage = aResId;
		return this;
	}
	
	/**
	 * 设置图片路径集合
	 * @param pathList 图片路径(URl/本地路径)列表
	 * @return 当前对象
	 */
	public AvatarBuilder setPathList(List<String> pathList) {
		// Paths are appended to earlier ones, so calling this twice adds to the list; empty
		// entries are dropped before the padding count.
		if (pathList != null) {
			for (String path : pathList) {
				if (! TextUtils.isEmpty(path)) {
					mPathList.add(path);
				}
			}
			
			int totalCount = mPathList.size();
			// Padding example: 9 paths with 2 empty leave 7 entries, so 2 blanks are added to make
			// 9. 2 paths get 2 blanks to make 4. 6 valid paths match neither branch and stay 6.
			if (pathList.size() >= 9 && totalCount < 9) {
				for (int i = 0; i < 9 - totalCount; i ++) {
					mPathList.add("");
				}
			} else if (totalCount <= 4){
				for (int i = 0; i < 4 - totalCount; i++) {
					mPathList.add("");
				}
			}
		}
		return this;
	}
	
	/**
	 * 生成组装后的头像
	 */
	public Bitmap build() {
		Bitmap bitmap = Bitmap.createBitmap(this.mImageSize, this.mImageSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(mBackground);
		RectF rect = new RectF(0, 0, mImageSize, mImageSize);
		float corner = mImageSize >> 3;
		// Fills the whole square with mBackground using square corners; every tile is drawn over
		// it afterwards.
		canvas.drawRoundRect(rect, 0, 0, paint);
		
		int totalCount = mPathList.size();			// 图片总数
		int columnsLength = 2;						// 图片排列列数
		int realCount = totalCount;					// 组合数
		// Fewer than 9 entries use 2 columns and show at most 4 tiles, so 6 entries give 4 tiles;
		// 9 or more use 3 columns and show at most 9.
		if (totalCount < 9) {
			columnsLength = 2;
			if (totalCount >= 4) {
				realCount = 4;
			}
		} else {
			columnsLength = 3;
			if (totalCount >= 9) {
				realCount = 9;
			}
		} 
		int padding = mImageSize >> 4;
		// Tile size example: at size 96, padding is 6. Two columns give (96-18)/2 = 39 with radius
		// 4, and three columns give (96-24)/3 = 24. At 256, padding is 16 and the tiles are 104 or
		// 64.
		int avatarSize = (mImageSize - padding * (columnsLength + 1)) / columnsLength;
		float avatarRadius = avatarSize >> 3;
		
		rect.setEmpty();
		paint.setColor(mAvatarBackground);
		// 三张图：上方居中一张，下方两张
		if (realCount == 3) {
			// The first tile is centred horizontally: at size 96 with tiles of 39, left is 28.5.
			rect.left = (mImageSize - avatarSize) * 0.5f;
			rect.right = rect.left + avatarSize;
			rect.top = padding;
			rect.bottom = rect.top + avatarSize;
			Bitmap image = loadImage(mPathList.get(0));
			canvas.drawRoundRect(rect, avatarRadius, avatarRadius, paint);
			drawAvatar(canvas, avatarSize, avatarRadius, rect, image);
			
			for (int i = 1; i < realCount; i++) {
				int x = (i - 1) % columnsLength;
				// The second and third paths take columns 0 and 1 of the lower row. At size 96
				// they start at x 6 and 51, with top 2*6+39 = 51.
				rect.left = (x + 1) * padding + x * avatarSize;
				rect.right = rect.left + avatarSize;
				rect.top = (padding << 1) + avatarSize;
				rect.bottom = rect.top + avatarSize;
				image = loadImage(mPathList.get(i));
				canvas.drawRoundRect(rect, avatarRadius, avatarRadius, paint);
				drawAvatar(canvas, avatarSize, avatarRadius, rect, image);
			}
		} else {
			for (int i = 0; i < realCount; i++) {
				// Row-major placement: i=3 with 2 columns is row 1, column 1, so at size 96 both
				// left and top are 6*2+39 = 51.
				int x = i / columnsLength;
				int y = i % columnsLength;
				rect.left = (y + 1) * padding + y * avatarSize;
				rect.right = rect.left + avatarSize;
				rect.top = (x + 1) * padding + x * avatarSize;
				rect.bottom = rect.top + avatarSize;
				Bitmap image = loadImage(mPathList.get(i));
				// The tile background is drawn first, so transparent pixels or a slot with no
				// bitmap show mAvatarBackground.
				canvas.drawRoundRect(rect, avatarRadius, avatarRadius, paint);
				drawAvatar(canvas, avatarSize, avatarRadius, rect, image);
			}
		}
		return bitmap;
	}
	
	/**
	 * 加载图片，若为空则使用默认图片
	 * @param path 要加载的图片路径
	 * @return 图片对象
	 */
	private Bitmap loadImage(String path) {
		// loadImageSync blocks until it returns, so build loads the tiles one after another on the
		// calling thread.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(path);
		
		if (null == bitmap) {
			Resources res = mContext.getResources();
			bitmap = BitmapFactory.decodeResource(res, this.defaultImage);
		}
		
		return bitmap;
	}
	
	/**
	 * 绘制圆角头像到指定区域
	 */
	private void drawAvatar(Canvas canvas, int avatarSize, float avatarRadius,
			RectF rect, Bitmap bitmap) {
		if (bitmap != null) {
			// The white rounded square becomes the mask: with SRC_IN, the stretched bitmap keeps
			// pixels only where that square is opaque, which gives it rounded corners at
			// avatarSize.
			Bitmap scaleBitmap = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888);
			Canvas scaleCanvas = new Canvas(scaleBitmap);
			Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			RectF avatarRect = new RectF(0, 0, avatarSize, avatarSize);
			scalePaint.setColor(Color.WHITE);
			scaleCanvas.drawRoundRect(avatarRect, avatarRadius, avatarRadius, scalePaint);
			scalePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			scaleCanvas.drawBitmap(bitmap, null, avatarRect, scalePaint);
			// The masked tile is already the size of rect, so it is copied in without further
			// scaling.
			canvas.drawBitmap(scaleBitmap, null, rect, null);
		}
	}
	
	/**
	 * 颜色剪辑：将颜色的每个值剪辑到[0-255]<br>
	 * 小于0的视为0，大于255的视为255
	 * @param color
	 */
	private int clip(int color) {
		// Clamps each channel, e.g. -5 becomes 0 and 300 becomes 255.
		return Math.min(Math.max(color, 0), 255);
	}
}
