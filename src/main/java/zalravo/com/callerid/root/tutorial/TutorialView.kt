/*
 * Shows the tutorial slides and drives the permission setup at their end, with slideCount as the
 * only navigation state. Forward and back clicks change slideCount and then call setResources,
 * which refreshes button visibility, progress dots and slide content in that order. Slides 0 to 4
 * show content, slide 5 opens the manufacturer's autostart settings, and slide 6 requests runtime
 * permissions through Dexter. Devices without an autostart screen jump from 3 to 6 and hide the
 * fifth dot. Once every permission is granted, the view emits true on tutorialFinishSubject for
 * the interactor.
 */
package zalravo.com.callerid.root.tutorial

import zalravo.com.callerid.utils.Crashlytics
import zalravo.com.callerid.utils.PermissionUtils
import zalravo.com.callerid.utils.StringHelper
import zalravo.com.callerid.utils.toast
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import com.zalravo.callerid.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import io.reactivex.subjects.BehaviorSubject

class TutorialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle), TutorialInteractor.TutorialPresenter {

    /**
     * A BehaviorSubject keeps its latest value, so an emission made before the interactor
     * subscribes is not lost.
     */
    override var tutorialFinishSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.create()

    lateinit var imageView: AppCompatImageView
    lateinit var textTitle: TextView
    lateinit var descriptionText: TextView
    lateinit var forwardButton: ImageButton
    lateinit var backButton: ImageButton
    /**
     * Ranges from 0 to 6. With an autostart screen the path is 0,1,2,3,4,5,6; without one it is
     * 0,1,2,3,6.
     */
    private var slideCount = 0

    /**
     * Requires the view's context to be an androidx ContextThemeWrapper around an Activity;
     * otherwise construction throws ClassCastException. The Activity is needed for
     * startActivityForResult and Dexter.
     */
    private val activityContext = (context as ContextThemeWrapper).baseContext as Activity
    private var deviceManufacturer = ""
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Every autostart decision below passes this value to
        // PermissionUtils.isDeviceHasAutostartScreen.
        deviceManufacturer = Build.MANUFACTURER
        // These lateinit views must be looked up before setResources, which reads them.
        imageView = findViewById(R.id.tutorialImage)
        textTitle = findViewById(R.id.tutorialTitleText)
        descriptionText = findViewById(R.id.tutorialDescriptionText)
        backButton = findViewById(R.id.tutorialButtonBack)
        forwardButton = findViewById(R.id.tutorialButtonForward)

        // Renders the current slideCount; because it is a field, a view that is detached and
        // reattached reopens on the same slide.
        setResources()

        backButton.setOnClickListener {
            // Back does nothing on slide 0.
            if (slideCount > 0) {
                // Slide 5 has no content of its own, so back from it skips slide 4 and lands on 3.
                if (slideCount == 5) {
                    slideCount = 3
                } else {
                    slideCount--
                }
                setResources()
            }
        }

        forwardButton.setOnClickListener {
            // Forward does nothing on slide 6. At slide 3 the path splits: with an autostart
            // screen 3 becomes 4, without one 3 becomes 6, which starts the permission request.
            if (slideCount < 6) {
                if (slideCount == 3 && PermissionUtils.isDeviceHasAutostartScreen(
                        deviceManufacturer
                    )
                ) {
                    slideCount++
                } else if (slideCount == 3 && !PermissionUtils.isDeviceHasAutostartScreen(
                        deviceManufacturer
                    )
                ) {
                    slideCount = 6
                } else {
                    slideCount++
                }
                setResources()
            }
        }
    }

    private fun setResources() {
        setButtonVisibility()
        setDotBackground()
        setImageAndText()
    }

    private fun setButtonVisibility() {
        // Only slides 0 and 1 set visibility; every other slide keeps what the previous one set.
        // Because the only way off slide 0 is to slide 1, the back button is visible on every
        // later slide.
        when (slideCount) {
            0 -> {
                backButton.visibility = View.INVISIBLE
                forwardButton.visibility = View.VISIBLE
            }

            1 -> {
                backButton.visibility = View.VISIBLE
            }
        }
    }

    private fun setDotBackground() {
        // The fifth dot stands for slide 4, which only autostart devices reach.
        if (PermissionUtils.isDeviceHasAutostartScreen(deviceManufacturer)) {
            findViewById<View>(R.id.tutorialFithDot).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.tutorialFithDot).visibility = View.GONE
        }
        // Slides 5 and 6 have no branch, so the dot lit on the previous slide stays at alpha 1.
        when (slideCount) {
            0 -> {
                findViewById<View>(R.id.tutorialFirstDot).alpha = 1f
                findViewById<View>(R.id.tutorialSecondDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialThirdDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialFourthDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialFithDot).alpha = 0.4f
            }

            1 -> {
                findViewById<View>(R.id.tutorialFirstDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialSecondDot).alpha = 1f
                findViewById<View>(R.id.tutorialThirdDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialFourthDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialFithDot).alpha = 0.4f
            }

            2 -> {
                findViewById<View>(R.id.tutorialFirstDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialSecondDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialThirdDot).alpha = 1f
                findViewById<View>(R.id.tutorialFourthDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialFithDot).alpha = 0.4f
            }

            3 -> {
                findViewById<View>(R.id.tutorialFirstDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialSecondDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialThirdDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialFourthDot).alpha = 1f
                findViewById<View>(R.id.tutorialFithDot).alpha = 0.4f
            }

            4 -> {
                findViewById<View>(R.id.tutorialFirstDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialSecondDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialThirdDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialFourthDot).alpha = 0.4f
                findViewById<View>(R.id.tutorialFithDot).alpha = 1f
            }
        }
    }

    private fun setImageAndText() {
        when (slideCount) {
            0 -> {
                imageView.setImageResource(R.drawable.tutorial_image_1)
                textTitle.text = context.getString(R.string.tutorial_page_1_title)
                descriptionText.text = context.getString(R.string.tutorial_page_1_description)
            }

            1 -> {
                imageView.setImageResource(R.drawable.tutorial_image_2)
                textTitle.text = context.getString(R.string.tutorial_page_2_title)
                descriptionText.text = context.getString(R.string.tutorial_page_2_description)
            }

            2 -> {
                imageView.setImageResource(R.drawable.tutorial_image_3)
                textTitle.text = context.getString(R.string.tutorial_page_3_title)
                descriptionText.text = context.getString(R.string.tutorial_page_3_description)
                // Slide 3 may have switched the forward icon to a check, so returning to slide 2
                // restores the arrow.
                forwardButton.setImageResource(R.drawable.ic_arrow_forward)
            }

            3 -> {
                imageView.setImageResource(R.drawable.tutorial_image_4)
                textTitle.text = context.getString(R.string.tutorial_page_4_title)
                descriptionText.text = context.getString(R.string.tutorial_page_4_description)

                // Without an autostart screen, slide 3 is the last one before the permission
                // request, so forward shows a check.
                val drawable = if (PermissionUtils.isDeviceHasAutostartScreen(deviceManufacturer)) {
                    R.drawable.ic_arrow_forward
                } else {
                    R.drawable.ic_check_white_24dp
                }
                forwardButton.setImageResource(drawable)
            }

            4 -> {
                imageView.setImageResource(R.drawable.tutorial_image_5)
                textTitle.text = context.getString(R.string.tutorial_page_5_title)
                descriptionText.text = context.getString(R.string.tutorial_page_5_description)
                forwardButton.setImageResource(R.drawable.ic_arrow_forward)
            }

            5 -> {
                // Slide 5 keeps slide 4's image and text and only opens the autostart settings
                // screen that PermissionUtils returns for this manufacturer, with request code 0.
                val intent = PermissionUtils.getIntentForAutostartScreen(deviceManufacturer)
                try {
                    activityContext.startActivityForResult(intent, 0)
                } catch (e: Exception) {
                    // Fall back to the battery usage screen when the vendor autostart screen is unavailable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        val intentPowerUsage = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
                        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS start the settings screen
                        // in its own task, keep it off the back stack and hide it from recents.
                        intentPowerUsage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intentPowerUsage.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        intentPowerUsage.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        try {
                            activityContext.startActivityForResult(intentPowerUsage, 0)
                        } catch (ee: Exception) {
                            // If the fallback also fails, the error is only logged and the slide
                            // still switches to the check icon.
                            ee.printStackTrace()
                            Crashlytics.logExceptionKtx(ee)
                        }
                    } else {
                        // Below API 22 there is no fallback screen, so the first failure is only
                        // logged.
                        e.printStackTrace()
                        Crashlytics.logExceptionKtx(e)
                    }
                }
                // The next forward press goes to slide 6, so the icon shows a check.
                forwardButton.setImageResource(R.drawable.ic_check_white_24dp)
            }

            6 -> {
                // POST_NOTIFICATIONS is requested only from API 33, where it exists as a runtime
                // permission.
                val permissions = mutableListOf(
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions.add(Manifest.permission.POST_NOTIFICATIONS)
                }
                // Dexter requests the listed permissions from the user and reports the combined
                // outcome to the listener below.
                Dexter.withActivity(activityContext).withPermissions(
                    permissions
                ).withListener(object :
                    MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        // If any permission is denied, a toast is shown and slideCount is reset
                        // without a redraw, so the next forward click requests again. For example,
                        // with an autostart screen 5 goes to 6; without one 3 goes to 6.
                        if (report?.deniedPermissionResponses?.size!! > 0) {
                            toast(
                                context,
                                StringHelper.getStringById(R.string.give_permissions)
                            )
                            slideCount = if (PermissionUtils.isDeviceHasAutostartScreen(deviceManufacturer)) {
                                5
                            } else {
                                3
                            }
                        } else {
                            // The overlay permission is granted from a settings screen, not a
                            // runtime dialog, so from API 23 that screen is opened for this
                            // package.
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activityContext.packageName)
                                )
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                activityContext.startActivityForResult(
                                    intent,
                                    0
                                )
                            }
                            // This is emitted right after the settings screen is started, not
                            // after the user returns from it; the interactor then saves the flag
                            // and notifies its parent.
                            tutorialFinishSubject.onNext(true)
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?,
                    ) {
                        // The request continues without showing a rationale, so the system dialog
                        // appears again.
                        token?.continuePermissionRequest()
                    }
                }).check()
            }
        }
    }
}
