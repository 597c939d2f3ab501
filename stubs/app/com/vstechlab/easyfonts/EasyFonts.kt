/*
 * Stand-in for the EasyFonts library, which no registry here serves: only the member that the app
 * calls, giving the platform's Roboto Light.
 */
package com.vstechlab.easyfonts

import android.content.Context
import android.graphics.Typeface

object EasyFonts {

    /**
     * The system sans-serif-light is returned, unlike EasyFonts, which loads Roboto Light from its
     * bundled font assets.
     */
    fun robotoLight(context: Context): Typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
}
