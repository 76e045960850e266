/*
 * Loads a sprite animation from a binary stream and draws each frame as a set of positioned image
 * parts. The stream holds, in order, a reference table, the sheet path, the per-frame part lists
 * and the rectangles of the images cut from the sheet. Cut images are stored in
 * AnimationCache.imageCache under the path plus the index, so an instance built later without a
 * sheet can take them from there. draw walks one frame's parts and layers the caller's flips on
 * each part's own flag bits; computeOffset places only the first part of frame 0 the same way.
 */
package com.raltaria;

import android.graphics.Point;

import app.render.BitmapImage;
import app.render.CanvasPainter;

import java.io.DataInputStream;

public final class SpriteAnimation
{
	public BitmapImage[] frames;
	/**
	 * Holds, for each entry, 16-bit values assembled from little-endian byte pairs.
	 */
	public short[][] frameRefs;
	/**
	 * Each frame's parts are groups of four: image index, flag bits (bit 0 flips horizontally, bit
	 * 1 vertically), x offset and y offset. Values are read unsigned and cast to short, so 65531
	 * becomes an offset of -5, while the index and flags are masked back with 0xFFFF.
	 */
	public short[][] partOffsets;
	/**
	 * Two bytes per frameRefs entry, each taken from the high byte of a short.
	 */
	public byte[] frameFlags;
    public BitmapImage sheet;
	public boolean looped = false;
	public String imagePath;

    public SpriteAnimation()
    {
    }

	public SpriteAnimation(DataInputStream stream) throws Exception
	{
		loadFrameRefs(stream);
		imagePath = "/ani" + stream.readUTF() + ".png";
		sheet = AnimationCache.loadImage(imagePath);
		loadPartOffsets(stream);
		loadFrames(stream);
	}

	// Without a sheet, the frames are taken from the cache filled by an earlier load.
	public SpriteAnimation(DataInputStream stream, byte variant) throws Exception
	{
		loadFrameRefs(stream);
		imagePath = "/ani" + stream.readUTF() + ".png";
		sheet = null;
		loadPartOffsets(stream);
		loadFrames(stream);
	}

	/**
	 * Each rectangle is given as four ints truncated to short. With a sheet, each frame is cropped
	 * from it and cached as path plus index; without one, the frame is looked up under that same
	 * key.
	 */
	private void loadFrames(DataInputStream stream) throws Exception
	{
		int count = stream.readInt();
		frames = new BitmapImage[count];
        for (int k = 0; k < count; ++k)
		{
			short x = (short)stream.readInt();
			short y = (short)stream.readInt();
			short width = (short)stream.readInt();
			short height = (short)stream.readInt();
			if (this.sheet != null)
			{
				frames[k] = BitmapImage.crop(this.sheet, x, y, width, height);
				AnimationCache.imageCache.put(imagePath + k, frames[k]);
			}
			else
			{
				frames[k] = (BitmapImage)AnimationCache.imageCache.get(imagePath + k);
			}
		}
		// The sheet is recycled only after every frame has been cropped from it, and its own cache
		// key is then set to null.
		if (this.sheet != null)
		{
			this.sheet.recycle();
			this.sheet = null;
			AnimationCache.imageCache.put(imagePath, null);
		}
	}

	private void loadPartOffsets(DataInputStream stream) throws Exception
	{
		// Counts are unsigned bytes, so there are at most 255 frames, each with at most 255 parts
		// of four values.
		int count = stream.readUnsignedByte();
		partOffsets = new short[count][];
        for (int j = 0; j < count; ++j)
        {
    		stream.skipBytes(2);
    		int partCount = stream.readUnsignedByte();
    		partOffsets[j] = new short[partCount * 4];
        	for (int m = 0; m < partCount * 4; ++m)
    		{
    			partOffsets[j][m] = (short)stream.readUnsignedShort();
    		}
        }
	}

	private void loadFrameRefs(DataInputStream stream) throws Exception
	{
		int count = stream.readUnsignedByte();
		frameRefs = new short[count][];
		frameFlags = new byte[2 * count];
        for (int j = 0; j < count; ++j)
        {

    		stream.skipBytes(1);
    		int refCount = stream.readUnsignedByte();
    		frameRefs[j] = new short[refCount];
    		for (int m = 0; m < refCount; ++m)
    		{
    			int low = stream.readUnsignedByte();
    			int high = stream.readUnsignedByte();
    			// The low byte comes first; for example, low 52 and high 1 give 52 + 256 = 308.
    			frameRefs[j][m] = (short)(low + (high << 8));
    		}
    		// Shifting right by 8 keeps the high byte, so the short 517 stores 2.
    		frameFlags[(2 * j)] = (byte)(stream.readShort() >> 8);
    		frameFlags[(2 * j + 1)] = (byte)(stream.readShort() >> 8);
        }
	}

	/**
	 * Places the first part of frame 0. For example, x = 100, an offset of 10, no caller flip and
	 * part flag bit 0 give partHflip true and a result x of 110 minus the image width.
	 */
	public final Point computeOffset(int x, int y, boolean hflip, boolean vflip)
    {
        boolean partHflip;
        boolean partVflip;
        int imageIndex;
        int frameW;
        int frameH;
    	short[] part = partOffsets[0];
    	imageIndex = part[0] & 0x0000FFFF;
    	int partFlags = part[1] & 0x0000FFFF;
    	frameW = (short)frames[imageIndex].getWidth();
    	frameH = (short)frames[imageIndex].getHeight();
    	partHflip = hflip ^ ((partFlags & 0x01) != 0);
    	partVflip = vflip ^ ((partFlags & 0x02) != 0);
    	if (hflip)
        {
            x -= part[2];
        } else
        {
            x += part[2];
        }
    	if (vflip)
        {
    		y -= part[3];
        } else
        {
    		y += part[3];
        }
        if (partHflip)
        {
        	x -= frameW;
        }
		if (partVflip)
        {
			y -= frameH;
        }
		return new Point(x, y);
	}

	/**
	 * Recycles the sheet and every frame, then removes the path key and each path-plus-index key
	 * from the shared cache.
	 */
	public final void release()
	{
		
		if (this.sheet != null)
		{
			this.sheet.recycle();
		}
		if (frames != null)
		{
			for (int i = 0; i < frames.length; ++i)
			{
				if (frames[i] != null)
					frames[i].recycle();
			}
		}
		AnimationCache.imageCache.remove(imagePath);
		for (int i = 0; i < frames.length; ++i){
			AnimationCache.imageCache.remove(imagePath + i);
		}
    }

    public final void draw(CanvasPainter g, int x, int y, boolean hflip, boolean vflip, int frameNo, float scale)
    {

        int imageIndex;
        int partX = 0;
        int partY = 0;
        int partFlags = 0;
        int transform = 0;
        int w = 0;
        int h = 0;
        boolean partHflip;
        boolean partVflip;

    	short[] parts = partOffsets[frameNo];

        for (int i2 = 0; i2 < parts.length; i2 += 4)
        {
        	imageIndex = parts[i2] & 0xFFFF;
    		partFlags = 0xFFFF & parts[i2 + 1];
    		w = (short)frames[imageIndex].getWidth();
    		h = (short)frames[imageIndex].getHeight();
            // Parts whose image has no width or height are skipped.
            if (w <= 0 || h <= 0)
            {
            	continue;
            }

    		partHflip = hflip ^ ((partFlags & 0x01) != 0);
    		partVflip = vflip ^ ((partFlags & 0x02) != 0);

            // The offset's sign follows the caller's flip. The size subtraction follows the
            // combined flip, so a mirrored part is anchored at its opposite edge.
            if (hflip)
            {
                partX = x - parts[i2 + 2];
            } else
            {
                partX = x + parts[i2 + 2];
            }
    		if (vflip)
            {
                partY = y - parts[i2 + 3];
            } else
            {
                partY = y + parts[i2 + 3];
            }
            if (partHflip)
            {
                partX -= w;
            }
    		if (partVflip)
            {
                partY -= h;
            }
            transform = AnimationCache.encodeFlags(partHflip, partVflip);
    		// Only horizontal culling is done: parts that end left of 0 or start at 800 or beyond
    		// are skipped.
    		if (partX + w >= 0 && partX < 800)
            {
	    		if (transform == 0 && scale == 1.0f)
	    		{
	    			g.drawImageAligned(frames[imageIndex], partX, partY, 20);
	    		} else if (!(transform == 0 || scale != 1.0f)){
            		g.drawImageTransformed(frames[imageIndex], frames[imageIndex].getWidth(), frames[imageIndex].getHeight(), transform, partX, partY, scale, scale);	    			
	    		} else
				{
		    		// Scaled part: draw it unscaled into an offscreen buffer, then scale the buffer onto the target
		    		int wPadding = 0;
		    		// Padding keeps the part's buffer coordinates non-negative by rounding the
		    		// distance up to the next hundred: a part 130 left of x gets 200 of padding
		    		// and lands at buffer x 70.
		    		if(partX-x > 0){
		    			wPadding = 0;
		    		} else {
			    		wPadding = ((x-partX)/100+1)*100;		    			
		    		}
                    int hPadding = 0;
		    		if(partY-y > 0){
		    			hPadding = 0;			    		
		    		} else {
			    		hPadding = ((y-partY)/100+1)*100;		    			
		    		}
		    		// A fresh 300×300 buffer is created for every scaled part and recycled right
		    		// after the part is drawn.
		    		BitmapImage buf = BitmapImage.create(300,300);
		    		if(buf != null)
		    		{
                        CanvasPainter bufG = buf.createPainter();
		    			bufG.drawImageTransformed(frames[imageIndex], frames[imageIndex].getWidth(), frames[imageIndex].getHeight(), transform, partX-x+wPadding, partY-y+hPadding, 1f, 1f);
		    			// The buffer is placed so that its padded anchor point maps back onto (x,
		    			// y) after scaling.
		    			g.drawImageScaled(buf, 0, (int)(x-wPadding*scale), (int)(y-hPadding*scale), scale, scale);
						buf.recycle();
		    		}
	            }
            }
    	}
    }
}
