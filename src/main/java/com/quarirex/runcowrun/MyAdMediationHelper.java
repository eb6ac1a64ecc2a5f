/*
 * Loads and shows one rewarded ad and one interstitial ad through the Google Mobile Ads library
 * for a GameActivity. onCreate starts the SDK and requests both ads. The load callbacks store each
 * ad, and its full-screen callbacks clear the reference and request the next ad. Rewards and
 * failures reach the game through static GameActivity methods posted with runOnGLThread.
 * displayAds posts an interstitial show through mHandler.
 */
package com.quarirex.runcowrun;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class MyAdMediationHelper extends AdListener {

	private GameActivity mActivity;
	public static final String TAG = "MyAdMediationHelper";

	// $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
	// REWARD ADS

	boolean mRewardAdLoaded = false;
	boolean mWasRewarded = false;

	/**
	 * Holds the rewarded ad from onAdLoaded until a failed load, a failed show or a dismissal sets
	 * it back to null.
	 */
	private RewardedAd mRewardedVideoAd;
	
	
	public MyAdMediationHelper(GameActivity activity, int mediationRate, String token) {
		super();
		mActivity = activity;
		
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs this helper, so
	 * displayAds shows the interstitial on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Must run before hasRewardAd or displayAds can find an ad, because it issues the first
	 * request for each one.
	 */
	public void onCreate() {
		try {
			MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});
			// The loads start right after initialize without waiting for its callback, which is
			// left empty.
			loadAdmobAd();

			loadRewardedVideoAd();

		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call issues one request. A failed load does not retry, so after a load error
	 * hasRewardAd stays false until a later call succeeds.
	 */
	private void loadRewardedVideoAd() {
		AdRequest adRequest = new AdRequest.Builder().build();

		RewardedAd.load(mActivity, "ca-app-pub-0000000000000000/1111111111",
				adRequest, new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						Log.d(TAG, loadAdError.getMessage());
						mRewardedVideoAd = null;
						mRewardAdLoaded = false;
						mWasRewarded = false;
						// Game-side reactions are posted to the GL thread rather than run inside
						// this ad callback.
						mActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								GameActivity.itemPurchasedError("reward_ad");
							}
						});
					}

					@Override
					public void onAdLoaded(RewardedAd rewardedAd) {
						mRewardAdLoaded = true;
						mWasRewarded = false;
						mRewardedVideoAd = rewardedAd;
						Log.d(TAG, "Ad was loaded.");

						// The callback belongs to this ad object, so each newly loaded ad gets its
						// own callback here before it can be shown.
						mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {

							/**
							 * Called when ad showed the full screen content.
							 */
							@Override
							public void onAdShowedFullScreenContent() {
								Log.d(TAG, "Ad was shown.");
							}


							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								Log.d(TAG, "Ad failed to show.");
								// The game hears of it, and the next ad loads as after a dismissed one.
								mRewardedVideoAd = null;
								mActivity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										GameActivity.itemPurchasedError("reward_ad");
									}
								});
								loadRewardedVideoAd();
							}
							
								@Override
							public void onAdDismissedFullScreenContent() {
								Log.d(TAG, "Ad was dismissed.");
								// Clearing the reference before reloading keeps showRewardAd from
								// replaying a spent ad while the next one loads.
								mRewardedVideoAd = null;
								loadRewardedVideoAd();
							}
						});

					}
				});
	}



	/**
	 * True from onAdLoaded until showRewardAd runs; only the next successful load sets it again.
	 */
	public boolean hasRewardAd() {
		// TODO! IF FALSE Display ads from somewhere else??
		return mRewardAdLoaded;
	}

	void showRewardAd() {

		// The flag drops before the null check, so hasRewardAd reads false afterwards even when no
		// ad was shown.
		mRewardAdLoaded = false;

		if (mRewardedVideoAd != null) {

			// Only this reward callback reports success; closing the ad before the reward sends no
			// game callback, since a dismissal only reloads.
			mRewardedVideoAd.show(mActivity, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					Log.d(TAG, "The user earned the reward.");

					mActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							// The item is reported as purchased and then consumed, in that order,
							// on the GL thread.
							GameActivity.itemPurchased("reward_ad");
							GameActivity.consumeStoreItem("reward_ad");
						}
					});

				}
			});


		} else {
			// For example, after a failed load the reference is null, so the game receives
			// itemPurchasedError for reward_ad.
			Log.d(TAG, "The rewarded ad wasn't ready yet.");


			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					GameActivity.itemPurchasedError("reward_ad");
				}
			});

		}
	}

	// $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$
	// ADMOB

	static final String MY_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd mAdmobInterstitial;

	private void loadAdmobAd() {
		try {
			AdRequest adRequest = new AdRequest.Builder().build();

			InterstitialAd.load(mActivity, MY_INTERSTITIAL_UNIT_ID, adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							mAdmobInterstitial = interstitialAd;
							Log.i(TAG, "onAdLoaded");

							mAdmobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									// Called when fullscreen content is dismissed.
									Log.d("TAG", "The ad was dismissed.");
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when fullscreen content failed to show.
									Log.d("TAG", "The ad failed to show.");
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// Called when fullscreen content is shown.
									// Make sure to set your reference to null so you don't
									// show it a second time.
									mAdmobInterstitial = null;
									Log.d("TAG", "The ad was shown.");
									// The next interstitial is requested as soon as one is shown,
									// not when it closes.
									loadAdmobAd();

								}
							});
						}
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							// Handle the error
							Log.i(TAG, loadAdError.getMessage());
							// No retry follows, so showAdmobAd returns false until another load
							// succeeds.
							mAdmobInterstitial = null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when a loaded interstitial was passed to show, and false when none is loaded or
	 * show threw; displayAds ignores the result.
	 */
	private boolean showAdmobAd() {
		try {
			if (mAdmobInterstitial != null) {

				Log.d(TAG, "showAdmobAd: ");
				mAdmobInterstitial.show(mActivity);

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void displayAds() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					showAdmobAd();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
