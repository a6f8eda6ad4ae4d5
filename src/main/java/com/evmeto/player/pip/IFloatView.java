/*
 * Contract for a movable, dismissible floating window that hosts a PlayerView.
 */
package com.evmeto.player.pip;

import android.view.View;

import com.evmeto.player.PlayerView;

public interface IFloatView {

  void dismiss();

  void setPosition(int x, int y);

  PlayerView getPlayerView();

  View getView();
}
