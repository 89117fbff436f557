package com.app.diary.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mh.battery.app.R
import com.diary.app.base.BaseActivity
import core.common.util.runOn
import core.diary.ui.main.data.DiaryRepository
import core.diary.ui.main.dialog.DeleteDialog
import core.diary.ui.main.dialog.FeelDialog
import core.diary.ui.main.dialog.WeatherDialog
import core.diary.ui.main.bean.Feel
import core.diary.ui.main.bean.Weather

class DiaryDetailActivity : BaseActivity() {

  inner class EditClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
      runOn {
        // The flag is set before the views are unlocked, so any code that reads it sees edit mode
        // first.
        editable = true
        findViewById<TextView>(R.id.iv_save).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_number).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_content_number).visibility = View.VISIBLE

        // Delete and edit are hidden while editing, leaving save as the only action.
        findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        findViewById<ImageView>(R.id.tv_edit).visibility = View.GONE

        findViewById<EditText>(R.id.et_title).isEnabled = true
        findViewById<EditText>(R.id.et_content).isEnabled = true
        findViewById<LinearLayout>(R.id.ll_img).isEnabled = true
        findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = true
        findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = true
      }
    }
  }

  inner class WeatherClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
      runOn {
        val dialog = WeatherDialog(this@DiaryDetailActivity)
        dialog.setListener(object : WeatherDialog.OnPickListener {
          override fun onBeanPicked(bean: Weather) {
            setWeather(bean)
            // The view refresh follows setWeather so that it shows the value just picked.
            callRefreshWeather()
          }
        })
        dialog.show()
      }
    }

  }

  inner class FeelClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
      runOn {
        val dialog = FeelDialog(this@DiaryDetailActivity)
        dialog.setListener(object : FeelDialog.OnPickListener {
          override fun onSelectionMade(bean: Feel) {
            setFeel(bean)
            // The refresh follows setFeel for the same reason.
            callRefreshFeel()
          }
        })
        dialog.show()
      }

    }

  }

  /**
   * A function object rather than a listener, so it can be passed wherever a plain () -> Unit
   * callback is expected.
   */
  inner class ShowDeleteDialog : () -> Unit {
    override fun invoke() {
      val dialog = DeleteDialog(this@DiaryDetailActivity)
      dialog.setListener(object : DeleteDialog.OnDeleteListener {
        override fun onDeleteConfirmed() {
          runOn {
            // diary is re-read with !! after the null check, so the check only holds if nothing
            // else sets diary to null in between; with no diary, the caller is still told "delete"
            // and the screen still closes.
            if (diary != null) {
              DiaryRepository.delete(diary!!)
            }
            // The "delete" result goes out before finish(), so the listener hears of it while this
            // activity is still alive.
            resultListener?.onResult("delete")
            finish()
          }
        }

        // Switches the screen into edit mode
        override fun onDeleteCancelled() {
          runOn {
            // Keeps the same order and view set as EditClickListener; a change to one list must be
            // copied to the other.
            editable = true
            findViewById<TextView>(R.id.iv_save).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_content_number).visibility = View.VISIBLE

            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            findViewById<ImageView>(R.id.tv_edit).visibility = View.GONE

            findViewById<EditText>(R.id.et_title).isEnabled = true
            findViewById<EditText>(R.id.et_content).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_img).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = true
          }
        }
      })
      dialog.show()
    }

  }

}
