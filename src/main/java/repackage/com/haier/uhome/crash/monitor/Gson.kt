package repackage.com.haier.uhome.crash.monitor

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The Gson the upload client converts with. */
internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
