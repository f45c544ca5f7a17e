/*
 * Collects a greeting request and sends it on to payment. The user picks an occasion, a date and a
 * relationship, and enters the receiver's name, a message, the sender's name and an optional phone
 * number. onCreate wires up the views, fetches occasions from the server and registers a broadcast
 * receiver that closes the screen; onDestroy unregisters it. Picker callbacks write their choices
 * into labels and into selectedIndex and selectedDateMillis, and submitRequest reads those back,
 * so it relies on the pickers having run first. submitRequest checks the inputs in a fixed order,
 * then either hands a parameter map to ShoutoutPaymentDialog or shows a recharge dialog.
 * hasEnoughCoins chooses between those two paths and is refreshed on every onResume.
 */
package com.jaltanex.anveshijain.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.ListPopupWindow
import com.jaltanex.anveshijain.R
import com.jaltanex.anveshijain.commonclasses.SingletonUserInfo
import com.jaltanex.anveshijain.interfaces.ClickItemPosition
import com.jaltanex.anveshijain.models.OccasionList
import com.jaltanex.anveshijain.models.Photo
import com.jaltanex.anveshijain.retrofit.PostApiClient
import com.jaltanex.anveshijain.retrofit.RestCallBack
import com.jaltanex.anveshijain.utils.CountryCustomDialog
import com.jaltanex.anveshijain.utils.ShoutoutPaymentDialog
import com.jaltanex.anveshijain.utils.TooltipWindow
import com.jaltanex.anveshijain.utils.Utils
import com.bumptech.glide.Glide
import java.util.Calendar
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_request_greeting.*
import retrofit2.Response

class RequestGreetingActivity : RazrActivity() {

    val TAG = "RequestGreeting"

    // earliest selectable date: one day from now
    private val minDate = System.currentTimeMillis() + 86400000
    // requests scheduled within five days count as fast delivery
    private val scheduleWindowMillis = 432000000
    /**
     * Position in occasions of the clicked row, -1 until the occasion popup reports a click;
     * submitRequest indexes occasions with it.
     */
    private var selectedIndex = -1
    /**
     * Chosen occasion date in epoch millis, 0 while nothing is picked. The date picker reopens on
     * it when it is positive, and submitRequest compares it against the fast-delivery window.
     */
    private var selectedDateMillis: Long = 0

    /**
     * Set by the wallet check in onCreate, and made again in onResume.
     */
    private var hasEnoughCoins = true

    private val requestCode = 199
    /**
     * Built lazily because ListPopupWindow needs the activity as its context; the reason popup
     * gets its adapter only after occasions arrive.
     */
    private val lpSelectReason by lazy { ListPopupWindow(this) }
    private val lpSelGreetingReceiver by lazy { ListPopupWindow(this) }
    /**
     * Null until fetchOccasions gets a 200 response with a non-empty list.
     */
    private var occasions: List<OccasionList.Data.List>? = null

    /**
     * Kept so onDestroy can unregister the same receiver instance it registered.
     */
    private var finishReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_greeting)

        iv_back_arrow.setOnClickListener { onBackPressed() }

        // Hints show today's date until a date is picked from the dialog.
        initDateHints()

        ll_select_date.setOnClickListener { showDatePicker() }

        setupRelationshipPicker()

        // The sender name starts as the signed-in user's first name and stays editable.
        val my_name = SingletonUserInfo.getInstance().userData.first_name
        et_from_value.setText(my_name)

        // charity display
        val charity_name = SingletonUserInfo.getInstance().charityName
        // Only a non-blank charity name makes the line visible; otherwise it keeps its layout
        // visibility.
        if(!charity_name.isBlank()) {
            tv_charity.visibility = View.VISIBLE
            tv_charity.text = "Your contribution will go to $charity_name"
        }

        et_write_message.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Updates a display counter only; for example, 42 typed characters show 42/500.
                if(s!= null)tv_msg_counter.text = "${s.length}/500"
            }

        })

        tv_phone_code.setOnClickListener {
            val countryList = Utils.loadCountryList(applicationContext)
            // The dialog opens only if the country list loaded. The picked row is treated as a
            // string array whose second entry is shown after a plus sign, and submitRequest later
            // strips that plus.
            if (countryList.isNotEmpty()) {
                CountryCustomDialog(this, countryList, object : ClickItemPosition {
                    override fun onItemClick(parentPosition: Int, position: Int, country: Any?) {

                        val data = country as Array<String>
                        tv_phone_code.text = "+" + data[1]
                    }
                }).show()
            }
        }

        // wallet check
        hasEnoughCoins = true
        // Price and balance are read when the screen is created, and again in onResume, so a
        // recharge made meanwhile (from the recharge button) is seen.
        val price = SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins.toInt()
        val wallet_now = SingletonUserInfo.getInstance().walletBalance.toLong()

        // A balance equal to the price counts as enough; for example, a balance of 50 against a
        // price of 50 hides the recharge row.
        if (wallet_now >= price) {
            hasEnoughCoins = true
            ll_recharge_now.visibility = View.GONE
        } else {
            hasEnoughCoins = false
            ll_recharge_now.visibility = View.VISIBLE
        }

        // The lambda reads hasEnoughCoins at tap time, so submitRequest gets the value from the
        // latest check.
        ll_request_btn.setOnClickListener {
            submitRequest(hasEnoughCoins)
        }

        iv_message_info.setOnClickListener {
            // greeting information tooltip
            showMessageInfoTooltip()
        }

        // Opening the purchase screen pauses this one, and onResume rechecks the balance when the
        // user comes back.
        tv_recharge_now_btn.setOnClickListener{
            startActivity(Intent(this, ActivityPurchaseCoins::class.java))
        }

        fetchOccasions()

        registerFinishReceiver()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so this comparison repeats at first launch as
        // well as after every return from another screen.
        hasEnoughCoins = SingletonUserInfo.getInstance().walletBalance.toLong() >= SingletonUserInfo.getInstance().artistConfig.shoutout.greeting_coins.toInt()
        ll_recharge_now.visibility = if (hasEnoughCoins) View.GONE else View.VISIBLE
    }

    private fun registerFinishReceiver() {
        finishReceiver = object : BroadcastReceiver() {
            // Any broadcast with the filter's action closes this screen, whatever extras it
            // carries.
            override fun onReceive(context: Context?, intent: Intent?) {
                finish()
            }
        }
        val filter = IntentFilter("com.jaltanex.celebs.shoutout_greeting_request.abc_123_212_555")
        // This registration must pair with unregisterReceiver in onDestroy, or the receiver would
        // outlive the activity.
        registerReceiver(finishReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        finishReceiver?.let {
            unregisterReceiver(it)
        }
    }

    private fun fetchOccasions() {
        // INVISIBLE keeps the row's layout space while loading, and both callbacks make it visible
        // again. Only a 200 response with a non-empty list fills occasions and builds the picker;
        // every other outcome shows the server message or a generic error toast.
        ll_select_reason.visibility = View.INVISIBLE
        val postApiClient = PostApiClient.getApiService()
        postApiClient.getOccasionList().enqueue(object : RestCallBack<OccasionList>() {

            override fun onSuccess(response: Response<OccasionList>) {
                ll_select_reason.visibility = View.VISIBLE
                val occasionList = response.body()
                if (occasionList != null) {
                    if (response.code() == 200) {
                        if (occasionList.data != null) {
                            if (occasionList.data.list.size > 0) {
                                occasions = occasionList.data.list
                                setupOccasionPicker()
                            } else {
                                Toast.makeText(this@RequestGreetingActivity, occasionList.message, Toast.LENGTH_LONG).show()
                            }
                        } else {
                            Toast.makeText(this@RequestGreetingActivity, occasionList.message, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        Toast.makeText(this@RequestGreetingActivity, occasionList.message, Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(this@RequestGreetingActivity, R.string.txt_something_wrong, Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(code: Int, message: String) {
                ll_select_reason.visibility = View.VISIBLE
                Toast.makeText(this@RequestGreetingActivity, R.string.txt_something_wrong, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Each row is drawn from the adapter's own occasions array rather than through getItem. A
     * recycled convertView is reused; otherwise item_select_occasion is inflated without a parent.
     */
    class CustomArrayAdapter(context: Context, resource: Int, val occasions: Array<OccasionList.Data.List>?): ArrayAdapter<OccasionList.Data.List>(context, resource, occasions) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val rowView = convertView?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_select_occasion, null)
            val tvOccasion = rowView.findViewById<TextView>(R.id.tv_occasion)
            val ivOccasion = rowView.findViewById<ImageView>(R.id.iv_occasion)

            val currentItem = occasions?.get(position)
            tvOccasion.text = currentItem?.name
            ivOccasion.loadPhoto(currentItem?.photo)
            return rowView
        }
    }

    /**
     * Must run after occasions is set. The adapter gets an array copy, while click handling
     * indexes the list, and both hold the same items in the same order.
     */
    private fun setupOccasionPicker() {
        val occasionsArray = occasions?.toTypedArray()
        val arrayAdapter = CustomArrayAdapter(this, R.layout.item_select_occasion, occasionsArray)
        lpSelectReason.setAdapter(arrayAdapter)

        lpSelectReason.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            Log.d(TAG, "onItemClick")
            val selectedItem = occasions?.get(position)
            selectedItem?.let {
                // Choosing the other-style occasion shows the free-text field that submitRequest
                // then requires; any other choice hides it again.
                if(it.is_other)  {
                    tv_enter_occasion.visibility = View.VISIBLE
                    et_enter_occasion.visibility = View.VISIBLE
                } else {
                    tv_enter_occasion.visibility = View.GONE
                    et_enter_occasion.visibility = View.GONE
                }
            }
            tv_select_reason.setText(selectedItem?.name)
            // The date label names the chosen occasion; for example, an occasion named Anniversary
            // gives "Select date for Anniversary".
            tv_select_date.setText("Select date for ${selectedItem?.name}")
            iv_occasion.loadPhoto(selectedItem?.photo)
            // selectedIndex is set only here, so submitRequest's lookups depend on a row having
            // been clicked.
            selectedIndex = position
            lpSelectReason.dismiss()
        })

        // These selection callbacks only log; choices are handled by the click listener above.
        lpSelectReason.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.d(TAG, "onItemSelected")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Log.d(TAG, "onNothingSelected")
            }

        })

        // The popup drops down from the occasion row, and tapping that row opens it.
        lpSelectReason.anchorView = ll_select_reason

        ll_select_reason.setOnClickListener {
            lpSelectReason.show()
        }
    }

    private fun setupRelationshipPicker() {

        // The chosen text is sent unchanged as the relationship parameter and also feeds the
        // greeting title.
        val relationShipArray = arrayOf("Self", "Mother", "Father", "Daughter", "Sister", "Husband", "Grandmother", "Grandfather",
                "Aunt", "Brother", "Wife", "Boyfriend", "Uncle", "Niece", "Nephew", "Cousin", "Coworker", "Friend",
                "Girlfriend", "Son")

        val arrayAdapter = ArrayAdapter<String>(this, R.layout.item_select_relationship, relationShipArray)
        lpSelGreetingReceiver.setAdapter(arrayAdapter)

        lpSelGreetingReceiver.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, i, l ->
            tv_select_greeting_receiver.text = relationShipArray[i]
            tv_for.text = buildGreetingTitle(relationShipArray[i])
            lpSelGreetingReceiver.dismiss()
        })

        lpSelGreetingReceiver.anchorView = tv_select_greeting_receiver

        tv_select_greeting_receiver.setOnClickListener {
            lpSelGreetingReceiver.show()
        }
    }

    private fun buildGreetingTitle(relation: String): String {
        var name = "Greeting for "
        // The comparison ignores case: Self gives "Greeting for yourself", and Mother gives
        // "Greeting for your Mother".
        name += if(relation.equals("self", true)) {
            "yourself"
        } else {
            "your ${relation}"
        }

        return name
    }

    private fun showMessageInfoTooltip() {
        // The tooltip uses the same text as the toast shown when the message field is empty.
        TooltipWindow(this, 3, getString(R.string.popup_shoutout_message_info_msg_txt))
                .showOnAnchor(iv_message_info, TooltipWindow.POSITION_BELOW, true)
    }

    private fun initDateHints() {
        val calendar = Calendar.getInstance()
        // The day hint is zero-padded, so 5 becomes 05, and the month goes through getMonthName
        // because Calendar.MONTH counts from 0.
        tv_select_day.hint = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))
        tv_select_month.hint = getMonthName(calendar.get(Calendar.MONTH))
        tv_select_year.hint = calendar.get(Calendar.YEAR).toString()
    }

    private fun showDatePicker() {
        // Get Current Date
        val calendar = Calendar.getInstance()
        val thisYear = calendar.get(Calendar.YEAR)
        val thisMonth = calendar.get(Calendar.MONTH)
        val thisDay = calendar.get(Calendar.DAY_OF_MONTH)

        // A theme of 0 keeps the default dialog theme, and the picker opens on today unless a date
        // was already stored.
        val datePickerDialog = DatePickerDialog(this, 0, DatePickerDialog.OnDateSetListener { view, selectedYear, selectedMonth, selectedDay ->
            tv_select_day.text = selectedDay.toString()
            tv_select_month.text = getMonthName(selectedMonth)
            tv_select_year.text = selectedYear.toString()

            // The day label is written unpadded and padded later in submitRequest. The new
            // Calendar keeps the current time of day, so the stored millis are the chosen day at
            // the present clock time.
            val cal = Calendar.getInstance()
            cal.set(selectedYear, selectedMonth, selectedDay)
            val selected_date = cal.timeInMillis
            setSelectedDate(selected_date)

        }, thisYear, thisMonth, thisDay)

        val datePicker = datePickerDialog.datePicker
        // minDate was fixed when the activity object was created, one day after that moment, so a
        // screen left open for a long time keeps that earlier bound.
        datePicker.minDate = minDate

        //showing preselected date
        if(selectedDateMillis > 0) {
            // Reopening the dialog moves it from today to the previously stored date.
            val cal = Calendar.getInstance()
            cal.timeInMillis = selectedDateMillis
            datePickerDialog.datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        }
        datePickerDialog.show()
    }

    fun setSelectedDate(selected_date: Long) {
        selectedDateMillis = selected_date
    }

    /**
     * The checks run in order and stop at the first failure with a toast; the parameter map is
     * built only after all of them pass. The parameter shadows the field with the value captured
     * at tap time.
     */
    private fun submitRequest(hasEnoughCoins: Boolean) {

        // check occasion selection
        val occasionSel = tv_select_reason.text.toString()
        // An untouched occasion label still holds the select-occasion string, so equality means no
        // occasion was picked.
        if (occasionSel == getString(R.string.activity_request_greeting_hint_select_occasion)) {
            Toast.makeText(this, "Please select occasion", Toast.LENGTH_LONG).show()
            return
        }

        // check occasion name if others
        if (occasions!![selectedIndex].is_other) {
            // Only the other-style occasion needs typed text, and whitespace alone fails this
            // check.
            if (et_enter_occasion.text.toString().isNullOrBlank()) {
                Toast.makeText(this, "Please enter occasion", Toast.LENGTH_LONG).show()
                return
            }
        }

        // check selected date
        val day = tv_select_day.text.toString()

        // The day label's text is empty until the date dialog sets it, because the hint does not
        // count as text.
        if (day.isNullOrBlank()) {
            Toast.makeText(this, "Please select occasion date", Toast.LENGTH_LONG).show()
            return
        }

        val year = tv_select_year.text.toString()
        val monthName = tv_select_month.text.toString()
        val month = monthToNumber(monthName)

        // For example, day 5 with month March and year Y gives Y-03-05, the format sent as
        // schedule_at.
        val formattedDay = String.format("%02d", Integer.parseInt(day))

        val scheduledDate = "$year-$month-$formattedDay"

        // check if name entered of whom you are sending
        val toName = et_to.text.toString()
        if (toName.isNullOrBlank()) {
            Toast.makeText(this, "Please enter the name of receiver", Toast.LENGTH_LONG).show()
            return
        }

        // check if relationship is selected
        val relationType = tv_select_greeting_receiver.text.toString()
        if (relationType.isNullOrBlank()) {
            Toast.makeText(this, "Please select relationship between you and receiver", Toast.LENGTH_LONG).show()
            return
        }

        // check if a message is written
        val requestMessage = et_write_message.text.toString()
        if (requestMessage.isNullOrBlank()) {
            Toast.makeText(this, R.string.popup_shoutout_message_info_msg_txt, Toast.LENGTH_LONG).show()
            return
        }

        //check if user from name is present
        val fromName = et_from_value.text.toString()
        if (fromName.isNullOrBlank()){
            Toast.makeText(this, "Please enter the name of the person sending this greeting", Toast.LENGTH_LONG).show()
            return
        }

        // check mobile if entered is a valid number or not , if empty feilded then escape
        val mobile = et_phone_num.text.toString()
        // The phone number is optional, but when one is given the whole string must be exactly ten
        // digits; for example, a nine-digit entry or one with a space fails.
        if (!mobile.isNullOrBlank()) {
            if (!(mobile.matches("""((\d){10})""".toRegex()))) {
                Toast.makeText(this, "Mobile number should contain 10 digits", Toast.LENGTH_LONG).show()
                return
            }
        }

        val occasion_id = occasions!![selectedIndex]._id
        // The dialing code is sent without its plus sign, and it is left empty when no mobile
        // number was entered.
        val from_number = if(mobile.isNotBlank()) tv_phone_code.text.toString().removePrefix("+") else ""
        val other_occassion = if(occasions!![selectedIndex].is_other) et_enter_occasion.text.toString() else ""
        // For example, a date three days ahead falls inside the five-day window, so fast_delivery
        // is true, while six days ahead gives false.
        val fast_delivery = selectedDateMillis < (System.currentTimeMillis() + scheduleWindowMillis)


        // Price and balance are not read again here; the flag from the last check alone decides
        // between the payment and recharge dialogs.
        if (hasEnoughCoins) {
            // The keys are sent exactly as spelled here, so renaming one changes the request that
            // the payment dialog receives.
            val paramsMap = HashMap<String, Any?>()
            // Request for a Greeting.
            paramsMap.put("occassion_id", occasion_id)
            paramsMap.put("from_name", fromName)
            paramsMap.put("to_name", toName)
            paramsMap.put("relationship", relationType)
            paramsMap.put("schedule_at", scheduledDate)
            paramsMap.put("message", requestMessage)
            paramsMap.put("from_mobile_code", from_number)
            paramsMap.put("from_mobile", mobile)
            paramsMap.put("other_occassion_name", other_occassion)
            paramsMap.put("make_private", cb_make_private.isChecked)
            paramsMap.put("artist_id", "5cda8e156338905d962b9472")
            paramsMap.put("platform", "android")
            paramsMap.put("v", "1.0.9")

            ShoutoutPaymentDialog(this, paramsMap, fast_delivery).show()
        } else {
            Utils.showRechargeDialog(this, "Recharge", "Not Enough Coins", "Please recharge and try again")
        }
    }

    fun monthToNumber(month: String): String {
        // Reverses getMonthName for the English names it produces, so March gives 03; any other
        // text returns a placeholder string.
        return when(month) {
            "January" -> "01"
            "February" -> "02"
            "March" -> "03"
            "April" -> "04"
            "May" -> "05"
            "June" -> "06"
            "July" -> "07"
            "August" -> "08"
            "September" -> "09"
            "October" -> "10"
            "November" -> "11"
            "December" -> "12"
            else -> "WRONG MONTH NAME"
        }
    }

    fun getMonthName(month: Int): String {
        // Maps Calendar's 0-based month to an English name, so 2 gives March; values outside 0 to
        // 11 return a placeholder string.
        return when(month) {
            0 -> "January"
            1 -> "February"
            2 -> "March"
            3 -> "April"
            4 -> "May"
            5 -> "June"
            6 -> "July"
            7 -> "August"
            8 -> "September"
            9 -> "October"
            10 -> "November"
            11 -> "December"
            else -> "WRONG MONTH INDEX"
        }
    }
    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // Starts the screen with no extras; its data comes from SingletonUserInfo and the
            // occasion request.
            activity.startActivity(Intent(activity,
                    RequestGreetingActivity::class.java))
        }
    }
}

fun ImageView.loadPhoto(photo: Photo?) {
    // Loads the thumbnail first, then the cover, and falls back to the grey square drawable when
    // the photo or both of its URLs are null.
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
