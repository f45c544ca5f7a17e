@file:JvmName("GreetingOrderDetailActivityKt")

package com.jaltanex.anveshijain.activity

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Glide loads the URL asynchronously and sets the result on this view.
 */
fun ImageView.loadImage(photo: String) {
        Glide.with(context)
                .load(photo)
                .into(this)
}
