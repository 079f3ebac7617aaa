/*
 * A debug screen whose nine buttons each fire one plugin action through ShadowIntegrationInjection
 * or VirtualDomain. The actions start, stop, bind and unbind a service in plugindemo14, open
 * MainActivity pages in three plugins, install plugindemo11, and open a crash-test screen. Every
 * outcome is only written to the log under TAG, and nothing is shown in the UI. Binding and
 * unbinding share one callback object, so button 4 undoes the connection made by button 3. Plugin
 * initialization runs only from the install success lambda, so it never runs on a plugindemo11
 * install that failed.
 */
package com.galdarix.uhome.uplus.debug

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.widget.Button
import com.galdarix.uhome.upshadow.common.unify.ServiceConnectionCallback
import com.galdarix.uhome.upshadow.integration.ShadowIntegrationInjection
import com.galdarix.uhome.vdn.VirtualDomain

class ShadowTestActivity : Activity() {


    /**
     * Each button field starts null and is filled in onCreate, which the safe calls below rely on.
     */
    private var btnJump1: Button? = null
    private var btnJump2: Button? = null
    private var btnJump3: Button? = null
    private var btnJump4: Button? = null
    private var btnJump5: Button? = null
    private var btnJump6: Button? = null
    private var btnJump7: Button? = null
    private var btnJump8: Button? = null
    private var btnJump9: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shadow_test)

        btnJump1 = findViewById(R.id.btn_jump1)
        // Each button calls exactly one launch method, with no state kept between clicks.
        btnJump1?.setOnClickListener {
            launch1()
        }

        btnJump2 = findViewById(R.id.btn_jump2)
        btnJump2?.setOnClickListener {
            launch2()
        }

        btnJump3 = findViewById(R.id.btn_jump3)
        btnJump3?.setOnClickListener {
            launch3()
        }

        btnJump4 = findViewById(R.id.btn_jump4)
        btnJump4?.setOnClickListener {
            launch4()
        }

        btnJump5 = findViewById(R.id.btn_jump5)
        btnJump5?.setOnClickListener {
            launch5()
        }

        btnJump6 = findViewById(R.id.btn_jump6)
        btnJump6?.setOnClickListener {
            launch6()
        }

        btnJump7 = findViewById(R.id.btn_jump7)
        btnJump7?.setOnClickListener {
            launch7()
        }

        btnJump8 = findViewById(R.id.btn_jump8)
        btnJump8?.setOnClickListener {
            launch8()
        }

        btnJump9 = findViewById(R.id.btn_jump9)
        btnJump9?.setOnClickListener {
            launch9()
        }
    }

    private fun launch1() {
        // The call takes the plugin name, the service class name inside that plugin, a null
        // argument, then a success lambda and a failure lambda whose argument is logged.
        ShadowIntegrationInjection.startPluginService("plugindemo14", "com.galdarix.uhome.upshadow.plugindemo14.TestService", null,
            {
                Log.d(TAG, "${"plugindemo14"} startPluginService success")
            },
            {
                Log.e(TAG, "${"plugindemo14"} startPluginService fail :$it")
            })
    }

    private fun launch2() {
        // The stop call names the same plugin and service class that launch1 starts.
        ShadowIntegrationInjection.stopPluginService("plugindemo14", "com.galdarix.uhome.upshadow.plugindemo14.TestService")
    }

    /**
     * This single instance is passed to both bindPluginService and unbindPluginService, so the
     * unbind call refers to the same callback used when binding.
     */
    private val callback = object: ServiceConnectionCallback {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.d(TAG, "${"plugindemo14"} onServiceConnected name=$name service=$service")
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.e(TAG, "${"plugindemo14"} onServiceDisconnected name=$name")
        }
    }

    private fun launch3() {
        // BIND_AUTO_CREATE is the standard Android flag that creates the service if it is not
        // already running.
        ShadowIntegrationInjection.bindPluginService("plugindemo14", "com.galdarix.uhome.upshadow.plugindemo14.TestService",
            Context.BIND_AUTO_CREATE, callback, null)
    }

    private fun launch4() {
        ShadowIntegrationInjection.unbindPluginService("plugindemo14", "com.galdarix.uhome.upshadow.plugindemo14.TestService", callback)
    }

    private fun launch5() {
        VirtualDomain.getInstance().goToPage("shadow://plugindemo14/com.galdarix.uhome.upshadow.plugindemo14.MainActivity")
    }

    private fun launch6() {
        VirtualDomain.getInstance().goToPage("shadow://plugindemo13/com.galdarix.uhome.upshadow.plugindemo13.MainActivity")
    }

    private fun launch7() {
        VirtualDomain.getInstance().goToPage("shadow://plugindemo20/com.galdarix.uhome.upshadow.plugindemo20.MainActivity")
    }

    private fun launch8() {
        ShadowIntegrationInjection.installPlugin("plugindemo11", {
            Log.d(TAG, "${"plugindemo11"} installPlugin success")
            // Initialization is chained here so it only starts after installation has reported
            // success.
            initPlugin()
        },
            {
                Log.e(TAG, "${"plugindemo11"} installPlugin fail :$it")
            }
        )
    }

    private fun launch9() {
        try {
            // The catch logs a failed start, such as an ActivityNotFoundException, instead of
            // letting it crash this screen.
            startActivity(Intent(this, ShadowCrashTestActivity::class.java))
        } catch (e: Exception) {
            Log.d(TAG, "start ShadowCrashTestActivity fail :$e")
        }
    }

    private fun initPlugin() {
        ShadowIntegrationInjection.initPlugin("plugindemo11", {
            Log.d(TAG, "${"plugindemo11"} initPlugin success")
        },
            {
                Log.e(TAG, "${"plugindemo11"} initPlugin fail :$it")
            }
        )
    }


    companion object {
        /**
         * This tag is shared by every log line in this activity, including those from the
         * callbacks.
         */
        const val TAG = "ShadowTestActivity"
    }

}
