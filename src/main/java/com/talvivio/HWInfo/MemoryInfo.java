/*
 * Reports storage sizes in bytes for two volumes, external storage and the data directory, each as
 * total and currently available space. Every method builds a fresh StatFs on the volume path and
 * multiplies the block size by a block count. Below API 18 (JELLY_BEAN_MR2) it uses the
 * int-returning StatFs getters, and from 18 on the long-returning ones. No state is kept between
 * calls, so the methods can be called in any order.
 */
package com.talvivio.HWInfo;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryInfo {
	/**
	 * Suppresses the lint warning for the long getters, which the SDK_INT check below already
	 * keeps off older devices.
	 */
	@SuppressLint("NewApi")
	public long getSDTotleMemSize()
	{
		long blockSize,blockCount;
		int os_version = Build.VERSION.SDK_INT;  
		File path = Environment.getExternalStorageDirectory();   
		StatFs stat = new StatFs(path.getPath());  
		if(os_version < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			blockSize = stat.getBlockSize();  
			blockCount = stat.getBlockCount();  
		}
		else
		{
			blockSize = stat.getBlockSizeLong();  
			blockCount = stat.getBlockCountLong();  
		}
		// Both factors are long, so a result such as 4096 × 2,000,000 = 8,192,000,000 stays exact
		// rather than wrapping at the int limit.
		return blockSize*blockCount; 
	}
	
	@SuppressLint("NewApi")
	public long getSDAvailableMemSize()
	{
		long blockSize,availableBlocks;
		int os_version = Build.VERSION.SDK_INT; 
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		if(os_version < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			blockSize = stat.getBlockSize();  
			// Counts only the free blocks that applications may use, so this can be smaller than
			// the raw free space.
			availableBlocks = stat.getAvailableBlocks();  
		}
		else
		{
			blockSize = stat.getBlockSizeLong();  
			availableBlocks = stat.getAvailableBlocksLong();  
		}
		return blockSize*availableBlocks;
		
	}
	
	@SuppressLint("NewApi")
	public long getRomTotleMemSize()
	{
		long blockSize,blockCount;
		int os_version = Build.VERSION.SDK_INT; 
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		if(os_version < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			blockSize = stat.getBlockSize();  
			blockCount = stat.getBlockCount();  
		}
		else
		{
			blockSize = stat.getBlockSizeLong();  
			blockCount = stat.getBlockCountLong();  
		}
		return blockSize*blockCount; 
	}
	
	@SuppressLint("NewApi")
	public long getRomAvailableMemSize()
	{
		long blockSize,availableBlocks;
		int os_version = Build.VERSION.SDK_INT; 
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		if(os_version < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			blockSize = stat.getBlockSize();  
			availableBlocks = stat.getAvailableBlocks();  
		}
		else
		{
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();  
		}
		return blockSize*availableBlocks;
	}
}
