/*
 * Runs the image download services against the test backend and checks that the results end up in
 * the image loader's caches. Both tests first read page one of the home list and its base URL from
 * the backend's JSON. Each service is then driven synchronously with an intent that carries that
 * host URL and the items or URLs to fetch. The static finish listeners report which downloads
 * succeeded. The list service is also expected to skip its work when the static viewid does not
 * match the screen id in its intent.
 */
package com.valrirel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.valrirel.http.CommonHostAddress;
import com.valrirel.http.HttpGetData;
import com.valrirel.http.ImageDownLoader;
import com.valrirel.json.JsonUtil;
import com.valrirel.model.JD_PhotoAndVideo;

/** Images named in the backend's JSON are fetched into the disk cache and then shown from it. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTest {

	/**
	 * URLs reported as successfully downloaded, filled by whichever service listener the test
	 * registers.
	 */
	private final List<String> downloaded = new ArrayList<String>();

	/**
	 * One backend serves every test in the class, so it is started once before them all.
	 */
	@BeforeClass
	public static void startBackend() {
		Backend.start();
	}

	@After
	public void tearDown() {
		// Both services keep their listeners in static lists; clearing them stops one test's
		// listener from recording another test's downloads.
		DownLoadImageService.homePageListListeners.clear();
		DownLoadService.downloadListeners.clear();
	}

	/**
	 * Fetches page one of the home list, returns the parsed items, and passes the base URL back
	 * through the one-element array, which serves as an out parameter. It fails at once if the
	 * backend returned no items.
	 */
	private ArrayList<JD_PhotoAndVideo> homePage(String[] hostUrl) {
		String json = HttpGetData.sendGet(CommonHostAddress.getHomePageUrlByPage(1, 0, 0, ""));
		hostUrl[0] = JsonUtil.getBaseUrlFromJson(json);
		ArrayList<JD_PhotoAndVideo> list = JsonUtil.getHomePageList(json);
		assertFalse(list.isEmpty());
		return list;
	}

	@Test
	public void homePageImagesAreFetchedThenShown() {
		Context context = RuntimeEnvironment.getApplication();
		String[] hostUrl = new String[1];
		ArrayList<JD_PhotoAndVideo> list = homePage(hostUrl);
		String pic = list.get(0).getPic();
		ImageDownLoader loader = new ImageDownLoader(context);
		// Checks that the picture is not cached yet, so the later non-null result can only come
		// from this download.
		assertNull(loader.showCacheBitmap(pic, 100, 1));

		DownLoadImageService.homePageListListeners.add(new DownLoadImageService.onHomePageListFinishListener() {
			@Override
			public void onHomePageListFinish(boolean downLoadOK, String url) {
				if (downLoadOK) {
					downloaded.add(url);
				}
			}
		});
		Intent intent = new Intent(context, DownLoadImageService.class);
		intent.putExtra("key", DownLoadImageService.HomePage);
		intent.putExtra("hosturl", hostUrl[0]);
		intent.putExtra("value", list);
		// handleIntent runs the service's work on the test thread, so every listener call has
		// happened by the next line.
		Robolectric.buildIntentService(DownLoadImageService.class, intent).create().handleIntent();

		assertTrue(downloaded.contains(pic));
		// Each home item yields two downloads: its picture and its face image.
		assertTrue(downloaded.contains(list.get(0).getFaceimg()));
		Bitmap bitmap = loader.showCacheBitmap(pic, 100, 1);
		assertNotNull(bitmap);
		assertTrue(bitmap.getWidth() > 0);
		// Reading from disk is expected to also fill the memory cache with the same Bitmap
		// instance.
		assertEquals(bitmap, loader.getBitmapFromMemCache(pic));
	}

	@Test
	public void listDownloadStopsWhenTheScreenLeaves() {
		Context context = RuntimeEnvironment.getApplication();
		String[] hostUrl = new String[1];
		ArrayList<JD_PhotoAndVideo> list = homePage(hostUrl);
		final List<Integer> targets = new ArrayList<Integer>();
		DownLoadService.downloadListeners.add(new DownLoadService.onDownloadListener() {
			@Override
			public void onDownloadFinish(boolean success, String url, int targetid) {
				if (success) {
					downloaded.add(url);
					targets.add(targetid);
				}
			}
		});
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(list.get(list.size() - 1).getPic());
		Intent intent = new Intent(context, DownLoadService.class);
		// The screen id sent with the request; the service is expected to work only while the
		// static viewid equals it.
		intent.putExtra("teskViewid", 42);
		intent.putExtra("hosturl", hostUrl[0]);
		// Passed back unchanged to the listener as targetid; checked as 7 below.
		intent.putExtra("TARGET", 7);
		intent.putExtra("value", urls);

		// Any viewid other than 42 means the requesting screen has gone, so the first run must
		// download nothing.
		DownLoadService.viewid = -2;
		Robolectric.buildIntentService(DownLoadService.class, intent).create().handleIntent();
		assertTrue(downloaded.isEmpty());

		DownLoadService.viewid = 42;
		Robolectric.buildIntentService(DownLoadService.class, intent).create().handleIntent();
		assertEquals(urls, downloaded);
		assertEquals(7, (int) targets.get(0));
		// The list service saves the original image, so the uncompressed cache lookup must find
		// it.
		assertNotNull(new ImageDownLoader(context).showCacheOriginalBitmap(urls.get(0)));
	}
}
