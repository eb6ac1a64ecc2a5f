package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

/**
 * Stand-in for the game engine's activity (a host program, not rebuilt here): it gives the game
 * its own thread, to which runOnGLThread hands work, and hides the virtual buttons when asked to.
 */
public class Cocos2dxActivity extends Activity {

  /**
   * Work runs on a plain HandlerThread here; the engine queues it on its GL view's render thread.
   */
  private final HandlerThread mGLThread = new HandlerThread("GLThread");
  private Handler mGLHandler;
  private boolean mEnableVirtualButton = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mGLThread.start();
    mGLHandler = new Handler(mGLThread.getLooper());
    if (!mEnableVirtualButton) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  @Override
  protected void onDestroy() {
    mGLThread.quitSafely();
    super.onDestroy();
  }

  public void runOnGLThread(Runnable runnable) {
    mGLHandler.post(runnable);
  }

  public void setEnableVirtualButton(boolean value) {
    mEnableVirtualButton = value;
  }
}
