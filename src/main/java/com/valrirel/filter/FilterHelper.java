/*
 * Builds photo filters by numeric position and keeps the latest one of each in a shared static
 * array, so they can be released together later. getFilter creates the array on first use and
 * replaces only the slot it is asked for. destroyFilters walks the array, destroying and clearing
 * each filled slot. The array itself survives destroyFilters, so a later getFilter call fills the
 * same array again.
 */
package com.valrirel.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.insta.IF1977Filter;
import org.insta.IFAmaroFilter;
import org.insta.IFBrannanFilter;
import org.insta.IFEarlybirdFilter;
import org.insta.IFHefeFilter;
import org.insta.IFHudsonFilter;
import org.insta.IFInkwellFilter;
import org.insta.IFLomofiFilter;
import org.insta.IFLordKelvinFilter;
import org.insta.IFNashvilleFilter;
import org.insta.IFNormalFilter;
import org.insta.IFRiseFilter;
import org.insta.IFSierraFilter;
import org.insta.IFSutroFilter;
import org.insta.IFToasterFilter;
import org.insta.IFValenciaFilter;
import org.insta.IFWaldenFilter;
import org.insta.IFXproIIFilter;
import org.insta.InstaFilter;

/**
 * Only static members are used, and the private constructor keeps code outside the class from
 * creating an instance.
 */
public class FilterHelper extends GPUImageFilter {
    
    private FilterHelper() {
        
    }
    /**
     * Shared by every caller. It holds at most one filter per index 0 to 17, and it stays null
     * until the first getFilter call.
     */
    private static InstaFilter[] filters;

    /**
     * Valid indexes are 0 to 17, each mapped to one filter class. Any other value matches no case,
     * creates nothing, and reaches the return with an index outside the 18-slot array. The context
     * is passed straight to the chosen filter's constructor.
     */
    public static InstaFilter getFilter(Context context, int index) {
        //支持18种滤镜
        int filterNum = 18;

        // Allocated only once, because destroyFilters clears the slots but never sets this field
        // back to null.
        if (filters == null) {
            filters = new InstaFilter[filterNum];
        }

        // 每次调用都会新建该位置的滤镜，创建失败时保留原值
        switch (index) {
			case 0:
				try {
					filters[index] = new IFNormalFilter(context);
				} catch (Throwable e) {

				}
				break;
			case 1:
				try {
					filters[index] = new IFAmaroFilter(context);
				} catch (Throwable e) {

				}
				break;
			case 2:
				try {
					filters[index] = new IFRiseFilter(context);
				} catch (Throwable e) {

				}
				break;
			case 3:
				try {
					filters[index] = new IFHudsonFilter(context);
				} catch (Throwable e) {

				}
				break;
			case 4:
				try {
					filters[index] = new IFXproIIFilter(context);
				} catch (Throwable e) {

				}
				break;
			case 5:
				try {
					filters[index] = new IFSierraFilter(context);
				} catch (Throwable e) {

				}
				break;
			case 6:
				try {
					filters[index] = new IFLomofiFilter(context);
				} catch (Throwable e) {

				}
				break;

			case 7:
				try {
					filters[index] = new IFEarlybirdFilter(context);
				} catch (Throwable e) {

				}
				break;

			case 8:
				try {
					filters[index] = new IFSutroFilter(context);
				} catch (Throwable e) {

				}
				break;

			case 9:
				try {
					filters[index] = new IFToasterFilter(context);
				} catch (Throwable e) {

				}
				break;

			case 10:
				try {
					filters[index] = new IFBrannanFilter(context);
				} catch (Throwable e) {

				}
				break;
			case 11:
				try {
					filters[index] = new IFInkwellFilter(context);
				} catch (Throwable e) {

				}
				break;

			case 12:
				try {
					filters[index] = new IFWaldenFilter(context);
				} catch (Throwable e) {

				}
				break;

			case 13:
				try {
					filters[index] = new IFHefeFilter(context);
				} catch (Throwable e) {

				}
				break;

			case 14:
				try {
					filters[index] = new IFValenciaFilter(context);
				} catch (Throwable e) {

				}
				break;

			case 15:
				try {
					filters[index] = new IFNashvilleFilter(context);
				} catch (Throwable e) {

				}
				break;

			case 16:
				try {
					filters[index] = new IF1977Filter(context);
				} catch (Throwable e) {

				}
				break;

			case 17:
				try {
					filters[index] = new IFLordKelvinFilter(context);
				} catch (Throwable e) {

				}
				break;
			default:
				break;
        }
        // Can be null if the constructor for this index has never succeeded. For example, if the
        // first call with index 3 fails, filters[3] stays null.
        return filters[index];
    }

    public static void destroyFilters() {
        if (filters != null) {
            // Covers the whole array, so slots that were never filled are simply skipped by the
            // null check.
            for (int i = 0; i < filters.length; i++) {
                try {
					if (filters[i] != null) {
						// If destroy throws, the assignment below is skipped and the slot keeps
						// its reference. The loop still moves on to the next index.
						filters[i].destroy();
						filters[i] = null;
					}
                } catch (Throwable e) {
                }
            }
        }
    }
}
