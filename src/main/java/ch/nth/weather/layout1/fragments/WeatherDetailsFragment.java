/*
 * Fills a weather details screen from one WeatherItem. The current condition sets the big title,
 * date, icon, temperature, humidity and wind, and up to four forecast entries fill the today,
 * tomorrow and two following day slots with a weekday name, icon, temperature and date. The date
 * pattern comes from the "dateFormat" argument and falls back to dd.MM.yyyy; weekday names come
 * from the default locale's DateFormatSymbols. The views are looked up in onCreateView, so data
 * must arrive after it.
 */
package ch.nth.weather.layout1.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.nth.weather.layout1.R;
import ch.nth.weather.lib.data.model.Forecast;
import ch.nth.weather.lib.data.model.WeatherCondition;
import ch.nth.weather.lib.data.model.WeatherItem;
import ch.nth.weather.lib.fragments.WeatherDetailsBaseFragment;

import com.squareup.picasso.Picasso;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherDetailsFragment extends WeatherDetailsBaseFragment implements View.OnClickListener {
	/**
	 * Default pattern, replaced in onDataSuccess when the "dateFormat" argument is not empty.
	 */
	private SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd.MM.yyyy");
	private DateFormatSymbols dfs;
	/**
	 * Indexed directly by Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; getWeekdays
	 * leaves index 0 empty.
	 */
	private String[] weekDayTitles;
	private Locale current;

	private TextView mTodayTitle;
	private TextView mTomorrowTitle;
	private TextView mDay2Title;
	private TextView mDay3Title;
	private TextView mTodayBigTitle;
	private ImageView mTodayBigImage;
	private TextView mTodayTemp;
	private TextView mTodayHumidity;
	private TextView mTodayWind;
	private TextView mTodayBigTitleDate;

	private ImageView mTodayImage;
	private ImageView mTomorrowImage;
	private ImageView mDay2Image;
	private ImageView mDay3Image;

	private TextView mTodayDate;
	private TextView mTomorrowDate;
	private TextView mDay2Date;
	private TextView mDay3Date;

	private TextView mTodayTempData;
	private TextView mTomorrowTempData;
	private TextView mDay2TempData;
	private TextView mDay3TempData;

	private String dateFormat = "";

	/**
	 * Builds the argument bundle for this fragment; this class reads only "dateFormat" from it.
	 */
	public static Bundle generateInstanceBundle(String tag, long categoryId, String dateFormat) {
		Bundle b = new Bundle();
		b.putString("providerTag", tag);
		b.putLong("cityID", categoryId);
		b.putString("dateFormat", dateFormat);
		return b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// A missing key gives null, which onDataSuccess treats like empty, keeping the default
			// pattern.
			dateFormat = getArguments().getString("dateFormat");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_weather_details_lyt1, container, false);
		dfs          = new DateFormatSymbols();
		weekDayTitles= dfs.getWeekdays();
		mTodayBigTitle=(TextView) v.findViewById(R.id.w_today_title);
		mTodayBigTitleDate=(TextView) v.findViewById(R.id.w_today_title_date);
		mTodayBigImage=(ImageView) v.findViewById(R.id.w_today_image_big);
		mTodayTemp=(TextView) v.findViewById(R.id.w_temp_value);
		mTodayHumidity=(TextView) v.findViewById(R.id.w_humidity_value);
		mTodayWind=(TextView) v.findViewById(R.id.w_wind_value);

		mTodayImage=(ImageView) v.findViewById(R.id.w_today_image);
		mTodayTitle=(TextView) v.findViewById(R.id.w_today);
		mTodayDate=(TextView) v.findViewById(R.id.w_today_date);
		mTodayTempData=(TextView) v.findViewById(R.id.w_today_temp_data);

		mTomorrowImage=(ImageView) v.findViewById(R.id.w_tomorrow_image);
		mTomorrowTitle=(TextView) v.findViewById(R.id.w_tomorrow);
		mTomorrowDate=(TextView) v.findViewById(R.id.w_tomorrow_date);
		mTomorrowTempData=(TextView) v.findViewById(R.id.w_tomorrow_temp_data);

		mDay2Image  =(ImageView) v.findViewById(R.id.w_day2_image);
		mDay2Title  =(TextView) v.findViewById(R.id.w_day2);
		mDay2Date   =(TextView) v.findViewById(R.id.w_day2_date);
		mDay2TempData =(TextView) v.findViewById(R.id.w_day2_temp_data);

		mDay3Image  =(ImageView) v.findViewById(R.id.w_day3_image);
		mDay3Title  =(TextView) v.findViewById(R.id.w_day3);
		mDay3Date   =(TextView) v.findViewById(R.id.w_day3_date);
		mDay3TempData =(TextView) v.findViewById(R.id.w_day3_temp_data);

		return v;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDataSuccess(WeatherItem data) {
		// Rebuilt on every delivery from the argument; an empty or null pattern keeps the
		// dd.MM.yyyy default.
		if(!TextUtils.isEmpty(dateFormat)){mDateFormatter = new SimpleDateFormat(dateFormat);};

		// Read on every delivery, so a locale change made after the view was built is picked up.
		this.current = getResources().getConfiguration().locale;
		if(data!=null){
			WeatherCondition condition = data.getCurrentCondition();
			if(condition!=null){
				String conditionText = condition.getCondition().getData();
				if(!TextUtils.isEmpty(conditionText) &&conditionText!=null){
					// Only for the language code "hr" is the condition text mapped through
					// getConditionTranslation; any other language shows the provider text
					// unchanged.
					if(current.getLanguage().equals("hr")) {
						mTodayBigTitle.setText(getConditionTranslation(conditionText));
					}
					else{
						mTodayBigTitle.setText(conditionText);
					};
				};

				// The big date is always the device's current date, not a date taken from the
				// data.
				mTodayBigTitleDate.setText(mDateFormatter.format(new Date()));
				if(!TextUtils.isEmpty(condition.getIconImage().getData())){
					Picasso.with(getActivity()).load(condition.getIconImage().getData()).into(mTodayBigImage);
				};

				// A missing temperature element leaves the view's existing text in place.
				String tempText = condition.getTempC() != null ? condition.getTempC().getData() : null;
				if(!TextUtils.isEmpty(tempText) &&tempText!=null){
					mTodayTemp.setText(tempText);
				};

				String humidityText = condition.getHumidity().getData();
				if(!TextUtils.isEmpty(humidityText) &&humidityText!=null){
					mTodayHumidity.setText(humidityText);
				};

				String windText = condition.getWindCondition().getData();
				if(!TextUtils.isEmpty(windText) &&windText!=null){
					mTodayWind.setText(windConditionTranslation(current, windText));
				};
			};
			List<? extends Forecast> forecast = data.getForecastConditions();

			if(forecast!=null && forecast.size()>0){
				// Index i picks a day slot: 0 is today, 1 is tomorrow, and 2 and 3 are the next
				// days; entries after index 3 match no case and are ignored.
				for(int i=0; i<forecast.size(); i++){
					Forecast dayCast = forecast.get(i);

					String imageUrl  = dayCast.getIconImage().getData();

					if(dayCast!=null){
						// The weekday and dates come from the device clock rather than the
						// forecast entry, so slot i is labelled today plus i days.
						int dayOfWeek=Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

						switch (i) {
						case 0:
							// Today's label needs no wrapping, since dayOfWeek is already in 1..7.
							mTodayTitle.setText(weekDayTitles[dayOfWeek]);

							if(!TextUtils.isEmpty(imageUrl)){
								Picasso.with(getActivity()).load(imageUrl).into(mTodayImage);
							};

							if(!TextUtils.isEmpty(dayCast.getTempData().getData())){
								mTodayTempData.setText(dayCast.getTempData().getData());
							};

							mTodayDate.setText(mDateFormatter.format(new Date()));
							break;

						case 1:
							// On a Saturday (7), tomorrow is 8, which checkWeekNumber wraps to 1,
							// Sunday.
							mTomorrowTitle.setText(weekDayTitles[checkWeekNumber(dayOfWeek+1)]);
							if(!TextUtils.isEmpty(imageUrl)){
								Picasso.with(getActivity()).load(imageUrl).into(mTomorrowImage);
							};

							if(!TextUtils.isEmpty(dayCast.getTempData().getData())){
								mTomorrowTempData.setText(dayCast.getTempData().getData());
							};

							// Adds days to the current time, so the month and year roll over as
							// needed.
							mTomorrowDate.setText(mDateFormatter.format(getShiftedDate(1)));
							break;

						case 2:
							mDay2Title.setText(weekDayTitles[checkWeekNumber(dayOfWeek+2)]);
							if(!TextUtils.isEmpty(imageUrl)){
								Picasso.with(getActivity()).load(imageUrl).into(mDay2Image);
							};

							if(!TextUtils.isEmpty(dayCast.getTempData().getData())){
								mDay2TempData.setText(dayCast.getTempData().getData());
							};

							mDay2Date.setText(mDateFormatter.format(getShiftedDate(2)));

							break;

						case 3:
							mDay3Title.setText(weekDayTitles[checkWeekNumber((dayOfWeek+3))]);
							if(!TextUtils.isEmpty(imageUrl)){
								Picasso.with(getActivity()).load(imageUrl).into(mDay3Image);
							};

							if(!TextUtils.isEmpty(dayCast.getTempData().getData())){
								mDay3TempData.setText(dayCast.getTempData().getData());
							};

							mDay3Date.setText(mDateFormatter.format(getShiftedDate(3)));
							break;
						};
					};
				};
			};
		};
	}
	@Override
	protected void onDataError(Object error) {
		// nop
	}

	// wraps a shifted Calendar day-of-week (1..7) back into range
	private int checkWeekNumber(int weekNumber){
		// Covers shifts of up to +3 from Saturday, where 7+3 = 10; values 1..7 pass through
		// unchanged.
		if(weekNumber==8){
			weekNumber=1;
		}
		else if(weekNumber==9){
			weekNumber=2;
		}
		else if(weekNumber==10){
			weekNumber=3;
		};
		return weekNumber;
	}

	private Date getShiftedDate(int shiftNumber){
		Calendar today=Calendar.getInstance();
		// Adding to DAY_OF_WEEK moves the date by whole days, the same as DAY_OF_MONTH, carrying
		// into the month and year.
		today.add(Calendar.DAY_OF_WEEK, shiftNumber);
		return today.getTime();
	}
}
