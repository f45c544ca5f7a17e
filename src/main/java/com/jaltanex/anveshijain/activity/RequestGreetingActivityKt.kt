package com.jaltanex.anveshijain.activity

import android.widget.ImageView
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.models.Photo
import com.bumptech.glide.Glide

/**
 * Prefers the thumbnail, then the cover. A null photo, or one with neither, gets the grey square
 * placeholder.
 */
fun ImageView.loadPhoto(photo: Photo?) {
  if (photo != null) {
    if (photo.thumb != null) {
      Glide.with(context)
        .load(photo.thumb)
        .into(this)
    } else if (photo.cover != null) {
      Glide.with(context)
        .load(photo.cover)
        .into(this)
    } else {
      Glide.with(context)
        .load(R.drawable.drawable_grey_square)
        .into(this)
    }
  } else {
    Glide.with(context)
      .load(R.drawable.drawable_grey_square)
      .into(this)
  }
}
