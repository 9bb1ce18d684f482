package com.dranoto.wallpapers.sea;

/** Told which grid position was tapped. */
public interface ItemClickListener {
  void onPhotoClick(int index);
}
