/*
 * Login screen view that collects credentials and lets the user pick an account, acting as the
 * LoggedOutPresenter. Its outputs are two BehaviorSubjects. loginName emits a trimmed login and
 * password pair on loginSubject once both pass a length check. showDialog saves the chosen account
 * to preferences and then emits its base URL on accountPickSubject. showPlaceholders, run on every
 * attach, restores the saved login and wires the button, and the remaining methods toggle the
 * progress bar and field errors.
 */
package zalravo.com.callerid.root.loggedout

import zalravo.com.callerid.data.models.auth.AuthAccountPojo
import zalravo.com.callerid.utils.DomainUtils
import zalravo.com.callerid.utils.PreferenceHelper
import zalravo.com.callerid.utils.ScreenUtils
import zalravo.com.callerid.utils.StringHelper
import zalravo.com.callerid.utils.debugLog
import zalravo.com.callerid.utils.toast
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatEditText
import com.zalravo.callerid.R
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.subjects.BehaviorSubject

class LoggedOutView : ScrollView, LoggedOutInteractor.LoggedOutPresenter {
    override fun makeToast(message: String) {
        toast( context, message)
    }

    /**
     * Sets or clears the same fixed message on both layouts together, unlike verifyInput, which
     * judges each field on its own.
     */
    override fun showInputErrors(isError: Boolean) {
        if (isError) {
            (findViewById<TextInputLayout>(R.id.loginInputLayout)).apply {
                isErrorEnabled = true
                error = "Введите корректные данные"
            }
            (findViewById<TextInputLayout>(R.id.passwordInputLayout)).apply {
                isErrorEnabled = true
                error = "Введите корректные данные"
            }
        } else {
            (findViewById<TextInputLayout>(R.id.loginInputLayout)).apply {
                isErrorEnabled = false
                error = ""
            }
            (findViewById<TextInputLayout>(R.id.passwordInputLayout)).apply {
                isErrorEnabled = false
                error = ""
            }
        }
    }

    override fun showDialog(entities: List<AuthAccountPojo>) {

        // Account names become the dialog rows, so the clicked index `which` is also the index
        // into entities.
        val items = entities.map { it.name as CharSequence? }.toTypedArray()

        val builder = AlertDialog.Builder(activityContext)
                .setItems(items) { dialog, which ->

                    val account = entities[which]

                    val name = account.name
                            .toString()

                    val subDomain = account.subdomain
                            .toString()

                    val domainZone = account.domainZone

                    // The URL built from subdomain and domain zone is both stored and emitted
                    // below.
                    val baseUrl = DomainUtils.baseUrl(subDomain, domainZone)

                    val id = account.id
                            .toString()

                    // The account's name, id, URL, zone, subdomain, a logged-in flag and the
                    // version string are all written before the base URL is emitted.
                    PreferenceHelper.savePreference("current_account", name)
                    PreferenceHelper.savePreference("current_account_id", id)
                    PreferenceHelper.savePreference("base_url", baseUrl)
                    PreferenceHelper.savePreference("account_domain_zone", domainZone)
                    PreferenceHelper.savePreference("subdomain", subDomain)
                    PreferenceHelper.savePreference("is_logged_in", true)
                    PreferenceHelper.savePreference("version_name", getVersionName())

                    debugLog(this, entities[which].subdomain.toString())

                    accountPickSubject.onNext(baseUrl)
                    dialog.dismiss()
                }
                .setTitle(StringHelper.getStringById(R.string.choose_account))
        builder.create()
                .show()

    }

    override var loginSubject: BehaviorSubject<Pair<String, String>>

    override var accountPickSubject: BehaviorSubject<String>

    var activityContext: Activity

    /**
     * Both subjects exist before any callback can run. The Activity unwrapped from the themed
     * context is kept for the dialog, the keyboard service and focus lookup.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        this.loginSubject = BehaviorSubject.create()
        this.accountPickSubject = BehaviorSubject.create()
        this.activityContext = (context as ContextThemeWrapper).baseContext as Activity

    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Reapplied on every attach, which also hides the progress bar again and rebinds the login
     * button.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showPlaceholders()
    }

    /**
     * Нажатие на кнопку регистрации, проверка полей и покдлючение
     * */
    override fun loginName() {
        // Trimmed values are written back into the fields, so what is shown matches what is
        // validated and sent.
        val login = findViewById<AppCompatEditText>(R.id.loginInput).text.toString().trim()
        val password = findViewById<AppCompatEditText>(R.id.passwordInput).text.toString().trim()

        findViewById<AppCompatEditText>(R.id.loginInput).setText(login)
        findViewById<AppCompatEditText>(R.id.passwordInput).setText(password)

        val imm = activityContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard for whichever view has focus. With no focused view, the token passed
        // is null.
        imm.hideSoftInputFromWindow(activityContext.currentFocus?.windowToken, 0)

        val loginLayout = findViewById<TextInputLayout>(R.id.loginInputLayout)

        val passwordLayout = findViewById<TextInputLayout>(R.id.passwordInputLayout)

        // Each value needs at least 6 characters after trimming. For example, "user01" with "abc"
        // fails, so the toast appears and each field is checked on its own.
        if (login.isNotEmpty() && password.isNotEmpty() && login.length > 5 && password.length > 5){
            passwordLayout.isErrorEnabled = false
            loginLayout.isErrorEnabled = false
            loginSubject.onNext(Pair(login, password))
        } else {
            toast( context,  StringHelper.getStringById(R.string.fill_mandatory_fields))
            // Errors are set per field, so a field that passes has its error cleared while the
            // other shows its reason.
            verifyInput(loginLayout, login)
            verifyInput(passwordLayout, password)
        }
    }

    /**
     * Установка слушателей и переменных UI
     * */
    override fun showPlaceholders() {
        // setOnClickListener replaces any earlier listener, so repeated attaches do not stack
        // login calls.
        findViewById<AppCompatEditText>(R.id.loginInput).setText(PreferenceHelper.getStringPreference("login"))
        findViewById<ProgressBar>(R.id.loginProgressBar).visibility = View.GONE
        findViewById<Button>(R.id.loginButton).visibility = View.VISIBLE
        findViewById<Button>(R.id.loginButton).setOnClickListener { loginName() }
    }

    /**
     * Gives "Android v-" plus the package version name, such as "Android v-2.1". If the package
     * lookup throws NameNotFoundException, it gives only "Android v-".
     */
    private fun getVersionName(): String {
        val packageManager = context.packageManager
        var versionName = ""

        try {
            versionName = packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            versionName  = ""
        }

        return "Android v-$versionName"
    }

    /**
     * Показать индикатор загрузки
     * */
    override fun showProgress() {
        findViewById<ProgressBar>(R.id.loginProgressBar).visibility = View.VISIBLE
    }

    /**
     * Скрыть индикатор загрузки
     * */
    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.loginProgressBar).visibility = View.GONE
    }

    /**
     * Дополнительная валидация полей
     * */
    private fun verifyInput(view: TextInputLayout, input: String) {
        // Emptiness is checked before length, so "" gets the empty-field message and "abc" gets
        // the length message. Six or more characters clears the error.
        if (input.isEmpty()) {
            view.isErrorEnabled = true
            view.error = StringHelper.getStringById(R.string.validation_empty)
            setTextPadding(view)
        } else if (input.length < 6) {
            view.isErrorEnabled = true
            view.error = StringHelper.getStringById(R.string.length_validation_error)
            setTextPadding(view)
        } else {
            view.isErrorEnabled = false
        }
    }

    /**
     * Дополнительные паддинги для текста ошибки валидации
     * */
    private fun setTextPadding(view: TextInputLayout) {
        // Called only after the error is enabled and its text set, when the layout's error
        // TextView is looked up by the Material id.
        val textView = view.findViewById<TextView>(R.id.textinput_error)

        textView.includeFontPadding = false

        val errorLayout = textView.parent as ViewGroup

        with(textView.layoutParams as ViewGroup.MarginLayoutParams){
            // Adds a 3 dp top margin above the error text, converted to pixels for this screen.
            setMargins(0, ScreenUtils.convertDIPToPixels(context, 3f), 0, 0)
        }

        with(textView) {
            // The error text gets 11 dp of left and 5 dp of bottom padding, with none on top or
            // right.
            val left = ScreenUtils.convertDIPToPixels(this@LoggedOutView.context, 11f) // -> left first padding
            val right = 0 // 0 for making text start
            val top = 0
            val bottom = ScreenUtils.convertDIPToPixels(this@LoggedOutView.context, 5f)

            setPadding(left, top, right, bottom)
        }

        // Zeroes only the top padding of the error text's parent and keeps its other sides.
        errorLayout.setPadding(errorLayout.paddingLeft, 0, errorLayout.paddingRight, errorLayout.paddingBottom)

    }

}
