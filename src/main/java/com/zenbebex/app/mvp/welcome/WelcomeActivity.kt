/*
 * Shows a splash screen with a three-second countdown. When the countdown ends, or when the
 * counter is tapped, it opens HomeActivity and closes itself. It also seeds an empty message list
 * in Hawk.
 */
package com.zenbebex.app.mvp.welcome

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.mvp.home.HomeActivity
import com.zenbebex.app.mvp.msgBox.Msg
import com.orhanobut.hawk.Hawk

class WelcomeActivity : AppCompatActivity() {

    lateinit var counterDownTimer: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)

        counterDownTimer = object : CountDownTimer(3000, 500) {

            // The label rounds up to whole seconds: 2600 ms left gives 2600/1000 = 2, plus 1, so
            // "3s".
            override fun onTick(millisUntilFinished: Long) {
                // Set the [秒] for the countdown
                findViewById<TextView>(R.id.counter).text = "跳过 " + ((millisUntilFinished / 1000).toInt() + 1).toString() + "s"
            }

            override fun onFinish() {
                // Go to main activity
                startActivity(Intent(this@WelcomeActivity, HomeActivity::class.java))
                finish()
            }
        }.start()

        findViewById<TextView>(R.id.counter).setOnClickListener {
            // Open the main activity
            startActivity(Intent(this@WelcomeActivity, HomeActivity::class.java))
            finish()
        }

        //msg put default
        val msg: ArrayList<Msg>? = Hawk.get("msg")
        // An empty list is stored only when none is saved, so existing messages are kept;
        // MessageReceiver's click handler reads this key as a non-null list.
        if (msg == null) {
            Hawk.put("msg", arrayListOf<Msg>())
        }
    }

    /**
     * Cancelling stops onFinish from opening HomeActivity after this screen is gone.
     */
    override fun onDestroy() {

        super.onDestroy()

        // Destroy the CountDownTimer
        counterDownTimer.cancel()
    }
}
