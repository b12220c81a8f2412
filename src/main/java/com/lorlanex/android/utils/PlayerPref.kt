/*
 * Stores two player settings in the private "player_pref" preferences file: a DNS flag that reads
 * as true until something is saved, and a player type string that falls back to "exo" when no
 * value is stored.
 */
package com.lorlanex.android.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

object PlayerPref {

    const val PLAYER_TYPE_EXO = "exo"
    const val PLAYER_TYPE_IJK = "ijk"

    const val PLAYER_TYPE = "player_type"

    private fun getPref(context: Context): SharedPreferences {
        return context.getSharedPreferences("player_pref",Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getUseDns(context: Context): Boolean {
        return getPref(context).getBoolean("use_dns", true)
    }

    @JvmStatic
    fun setUseDns(context: Context, useDns: Boolean) {
        getPref(context).edit(){
           putBoolean("use_dns", useDns)
        }
    }

    fun getPlayerType(context: Context): String {
        // The elvis also covers a stored null, so callers always get a non-null type.
        return getPref(context).getString(PLAYER_TYPE, PLAYER_TYPE_EXO)?: PLAYER_TYPE_EXO
    }

    fun setPlayerType(context: Context,type:String) {
        getPref(context).edit(){
            putString(PLAYER_TYPE,type)
        }
    }
}
