package com.raltaria;

import android.graphics.Point;

import app.render.BitmapImage;
import app.render.CanvasPainter;

import java.io.DataInputStream;

public final class SpriteAnimation
{
	public BitmapImage[] frames;
	public short[][] frameRefs;
	public short[][] partOffsets;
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
		String str = stream.readUTF();
		imagePath = "/ani" + str + ".png";
		sheet = AnimationCache.loadImage(imagePath);
		loadPartOffsets(stream);
		loadFrames(stream);
	}

	// Without a sheet, the frames are taken from the cache filled by an earlier load.
	public SpriteAnimation(DataInputStream stream, byte variant) throws Exception
	{
		loadFrameRefs(stream);
		String str = stream.readUTF();
		imagePath = "/ani" + str + ".png";
		sheet = null;
		loadPartOffsets(stream);
		loadFrames(stream);
	}

	private void loadFrames(DataInputStream stream) throws Exception
	{
		int i = stream.readInt();
		frames = new BitmapImage[i];
        for (int k = 0; k < i; ++k)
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
		if (this.sheet != null)
		{
			this.sheet.recycle();
			this.sheet = null;
			AnimationCache.imageCache.put(imagePath, null);
		}
	}

	private void loadPartOffsets(DataInputStream stream) throws Exception
	{
		int i = stream.readUnsignedByte();
		partOffsets = new short[i][];
        for (int j = 0; j < i; ++j)
        {
    		stream.skipBytes(2);
    		int k = stream.readUnsignedByte();
    		partOffsets[j] = new short[k * 4];
        	for (int m = 0; m < k * 4; ++m)
    		{
    			partOffsets[j][m] = (short)stream.readUnsignedShort();
    		}
        }
	}

	private void loadFrameRefs(DataInputStream stream) throws Exception
	{
		int i = stream.readUnsignedByte();
		frameRefs = new short[i][];
		frameFlags = new byte[2 * i];
        for (int j = 0; j < i; ++j)
        {

    		stream.skipBytes(1);
    		int k = stream.readUnsignedByte();
    		frameRefs[j] = new short[k];
    		for (int m = 0; m < k; ++m)
    		{
    			int n = stream.readUnsignedByte();
    			int high = stream.readUnsignedByte();
    			frameRefs[j][m] = (short)(n + (high << 8));
    		}
    		frameFlags[(2 * j)] = (byte)((short)stream.readShort() >> 8);
    		frameFlags[(2 * j + 1)] = (byte)((short)stream.readShort() >> 8);
        }
	}

	public final Point computeOffset(int i, int j, boolean flip, boolean flip2)
    {
        boolean flip3;
        boolean vflip;
        int total;
        int frameW;
        int frameH;
    	short[] part = partOffsets[0];
    	total = part[0] & 0x0000FFFF;
    	int partFlags = part[1] & 0x0000FFFF;
    	frameW = (short)frames[total].getWidth();
    	frameH = (short)frames[total].getHeight();
    	flip3 = flip ^ ((partFlags & 0x01) != 0);
    	vflip = flip2 ^ ((partFlags & 0x02) != 0);
    	if (flip)
        {
            i -= part[2];
        } else
        {
            i += part[2];
        }
    	if (flip2)
        {
    		j -= part[3];
        } else
        {
    		j += part[3];
        }
        if (flip3)
        {
        	i -= frameW;
        }
		if (vflip)
        {
			j -= frameH;
        }
		return new Point(i, j);
	}

	public final void release()
	{
		
		if (this.sheet != null)
		{
			this.sheet.recycle();
		}
		if (frames != null)
		{
			int i1 = frames.length;
			for (int i2 = 0; i2 < i1; ++i2)
			{
				if (frames[i2] != null)
					frames[i2].recycle();
			}
		}
		AnimationCache.imageCache.remove(imagePath);
		int i = 0;
		int j = frames.length;
		for (i = 0; i < j; ++i){
			AnimationCache.imageCache.remove(imagePath + i);
		}
    }

    public final void draw(CanvasPainter g, int i, int j, boolean hflip, boolean vflip, int frameNo, float scale)
    {

        int total;
        int k = 0;
        int l = 0;
        int part = 0;
        int index = 0;
        int w = 0;
        int h = 0;
        boolean partHflip;
        boolean partVflip;

    	short[] s = partOffsets[frameNo];

        for (int i2 = 0; i2 < s.length; i2 += 4)
        {
        	total = s[i2] & 0xFFFF;
    		part = 0xFFFF & s[i2 + 1];
    		w = (short)frames[total].getWidth();
    		h = (short)frames[total].getHeight();
            if (w <= 0 || h <= 0)
            {
            	continue;
            }

    		partHflip = hflip ^ ((part & 0x01) != 0);
    		partVflip = vflip ^ ((part & 0x02) != 0);

            if (hflip)
            {
                k = i - s[i2 + 2];
            } else
            {
                k = i + s[i2 + 2];
            }
    		if (vflip)
            {
                l = j - s[i2 + 3];
            } else
            {
                l = j + s[i2 + 3];
            }
            if (partHflip)
            {
                k -= w;
            }
    		if (partVflip)
            {
                l -= h;
            }
            index = AnimationCache.encodeFlags(partHflip, partVflip);
    		if (k + w >= 0 && k < 800)
            {
	    		if (index == 0 && scale == 1.0f)
	    		{
	    			g.drawImageAligned(frames[total], k, l, 20);
	    		} else if (!(index == 0 || scale != 1.0f)){
            		int frameW = frames[total].getWidth();
            		int frameH = frames[total].getHeight();
            		g.drawImageTransformed(frames[total], frameW, frameH, index, k, l, scale, scale);	    			
	    		} else
				{
		    		// Scaled part: draw it unscaled into an offscreen buffer, then scale the buffer onto the target
		    		int wPadding = 0;
		    		if(k-i > 0){
		    			wPadding = 0;
		    		} else {
			    		wPadding = ((i-k)/100+1)*100;		    			
		    		}
                    int hPadding = 0;
		    		if(l-j > 0){
		    			hPadding = 0;			    		
		    		} else {
			    		hPadding = ((j-l)/100+1)*100;		    			
		    		}
		    		BitmapImage buf = BitmapImage.create(300,300);
		    		if(buf != null)
		    		{
                        CanvasPainter bufG = buf.createPainter();
		    			bufG.drawImageTransformed(frames[total], frames[total].getWidth(), frames[total].getHeight(), index, k-i+wPadding, l-j+hPadding, 1f, 1f);
		    			g.drawImageScaled(buf, 0, (int)(i-wPadding*scale), (int)(j-hPadding*scale), scale, scale);
						buf.recycle();
		    		}
	            }
            }
    	}
    }
}
