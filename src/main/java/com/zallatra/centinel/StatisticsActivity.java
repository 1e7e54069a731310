/*
 * Fetches statistics for the selected device over a date window from the Retrofit service and
 * draws them as a line, pie or bar chart, chosen by the current statistics type and key. onCreate
 * wires the views and period controls and starts the first load. Each load shows the loading view,
 * clears the cached result, works out the dates from period, startDate and endDate, and enqueues a
 * call. The callbacks store the result in statisticsList or statistics and hand off to
 * renderStatistics, which picks the renderer by key, while failures go to updateEmptyState. The
 * public fields are shared state that the external listeners read and change between loads.
 */
package com.zallatra.centinel;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LoadingActivity;
import app.ui2.FinishClickListener;
import app.ui2.SessionManager;
import app.ui2.StatisticsCancelListener;
import app.ui2.StatisticsCheckedListener;
import app.ui2.StatisticsDateListener;
import app.ui2.StatisticsMonthClickListener;
import app.ui2.StatisticsRangeClickListener;
import app.ui2.StatisticsYearClickListener;
import app.ui2.StatisticsToggleListener;
import app.ui2.StatisticsTypeSelectListener;
import app.referral.prize.StatisticsAdapter;
import app.dialog.IntegerAxisFormatter;
import app.dialog.StatisticsAxisFormatter;
import app.dialog.StatisticsMarkerView;
import app.dialog.StatisticsValueFormatter;
import app.alerts.StatisticsChartMapper;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.zallatra.centinel.api.ApiRetroFitGetResponse;
import com.zallatra.centinel.api.ApiRetroFitResponse;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.custom_class.EmptyRecyclerView;
import com.zallatra.centinel.models.Statistics;
import com.zallatra.centinel.models.StatisticsDates;
import com.zallatra.centinel.models.StatisticsDayNight;
import com.zallatra.centinel.models.StatisticsType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the value-selection listener on each of the three charts it renders.
 */
public class StatisticsActivity extends LoadingActivity implements OnChartValueSelectedListener {


    public Toolbar toolbar;
    public TextView toolbarTitle;


    /**
     * Sent to the service as the statistics key, and also picks the renderer in renderStatistics,
     * so it must match one of the three Statistics key constants for anything to be drawn.
     */
    public String statisticsKey = Statistics.TIME_DISTACE_SPEED_DAY;
    /**
     * Picks the endpoint in changePeriod (pie endpoint for STATS_DRIVING, list endpoint otherwise)
     * and which chart renderStatistics makes visible.
     */
    public int statisticsType = StatisticsType.STATS_TRACKS;
    /**
     * Picks the metric the renderers plot and the suffix shown on axes and markers; the callbacks
     * pass this field, not a parameter, to renderStatistics.
     */
    public int unit = StatisticsType.UNIT_TIME;
    /**
     * A StatisticsDates range type: MONTH and YEAR select the preset periods it builds, and RANGE
     * selects the custom range in startDate and endDate.
     */
    public int period = StatisticsDates.MONTH;


    public LineChart lineChart;
    public PieChart pieChart;
    public BarChart barChart;

    /**
     * Result of the list endpoint, set by StatisticsCallback; it is null while a load is in flight
     * and after any empty state.
     */
    public List<Statistics> statisticsList;
    /**
     * Single day/night result of the pie endpoint, set by PieStatisticsCallback and nulled by each
     * load and by the empty state.
     */
    public Statistics statistics;
    public ImageView noDataImage;
    public TextView noDataText;
    public StatisticsChartMapper helper;

    public Button previousButton;
    public LinearLayout optionsLayout;
    public ImageView arrowImage;
    /**
     * The period button currently drawn as checked, kept for the period listeners.
     */
    public Button lastButton;
    public Button rangeButton;
    /**
     * Only read when period is RANGE; showDatePicker sets both to now when a new start date is
     * picked.
     */
    public Calendar startDate;
    public Calendar endDate;

    /**
     * Stays 0 if no selected device can be read from the session, and that 0 is then sent with
     * every request.
     */
    public int deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new FinishClickListener(this));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0,0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(null);
        }

        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.title_activity_statistics));

        helper = new StatisticsChartMapper(this);

        noDataImage = findViewById(R.id.iv_no_data);
        noDataText = findViewById(R.id.tv_text_not_found);

        lineChart = findViewById(R.id.chart_line);
        pieChart = findViewById(R.id.chart1);
        barChart = findViewById(R.id.chart_bar);

        lineChart.setNoDataText(getResources().getString(R.string.st_no_data_found));
        pieChart.setNoDataText(getResources().getString(R.string.st_no_data_found));
        barChart.setNoDataText(getResources().getString(R.string.st_no_data_found));

        try {
            // Any exception from the session lookup is only logged, so the screen still opens and
            // loads with the default device id.
            deviceId = SessionManager.getInstance().getSelectedDevice().deviceId;
            String d = deviceId+"";
        }catch (Exception ex){
            ex.printStackTrace();
        }

        EmptyRecyclerView recyclerView = findViewById(R.id.rv_items);
        StatisticsAdapter adapter = new StatisticsAdapter();
        StatisticsTypeSelectListener listener = new StatisticsTypeSelectListener(this);
        adapter.itemClickListener = listener;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(null);

        ArrayList<StatisticsType> list = new ArrayList<>();
        StatisticsType stats1 = new StatisticsType(getResources().getString(R.string.st_tracks), R.drawable.ic_graph_points, StatisticsType.STATS_TRACKS);
        StatisticsType stats2 = new StatisticsType(getResources().getString(R.string.st_driving), R.drawable.ic_round_graph, StatisticsType.STATS_DRIVING);
        StatisticsType stats3 = new StatisticsType(getResources().getString(R.string.st_vehicles), R.drawable.ic_graph_bar, StatisticsType.STATS_VEHICLES);
        list.add(stats1);
        list.add(stats2);
        list.add(stats3);

        adapter.setItems(list);
        adapter.notifyDataSetChanged();

        // The first load runs with the defaults, the tracks key and the month period, before the
        // period controls below are wired.
        loadStatistics(statisticsKey, period);


        optionsLayout = findViewById(R.id.ll_graph_options);
        arrowImage = findViewById(R.id.iv_arrow);

        /* OPTIONS START */
        RadioGroup rgGroup = findViewById(R.id.rb_statistics);
        // Checks the time option to match the default unit, before the listener is attached so
        // that this initial check does not trigger it.
        rgGroup.check(R.id.rb_time);
        rgGroup.setOnCheckedChangeListener(new StatisticsCheckedListener(this));
        arrowImage.setOnClickListener(new StatisticsToggleListener(this));

        Button bt_month = findViewById(R.id.bt_month);
        StatisticsMonthClickListener monthListener = new StatisticsMonthClickListener(this, bt_month);
        bt_month.setOnClickListener(monthListener);

        Button bt_year = findViewById(R.id.bt_year);
        StatisticsYearClickListener yearListener = new StatisticsYearClickListener(this, bt_year);
        bt_year.setOnClickListener(yearListener);

        rangeButton = findViewById(R.id.bt_range);
        StatisticsRangeClickListener rangeListener = new StatisticsRangeClickListener(this);
        rangeButton.setOnClickListener(rangeListener);

        // Month starts as the selected period, matching the period field's default.
        lastButton = bt_month;
        // Passing the month button as both arguments only paints it checked, because the previous
        // background is set before the selected one.
        selectPeriodButton(bt_month, bt_month);
    }

    /**
     * Records both buttons for the period listeners. The range label is reset only when moving
     * off the range button onto a different one, not when the range button is pressed again.
     */
    public final void selectPeriodButton(Button selected, Button previous) {
        // Unchecked is applied before checked, so when both arguments are the same button it ends
        // up checked rather than unchecked.
        previous.setBackground(getResources().getDrawable(R.drawable.back_button));
        selected.setBackground(getResources().getDrawable(R.drawable.back_button_checked));
        lastButton = selected;
        previousButton = previous;

        if (previous.getId() == R.id.bt_range) {
            if (selected.getId() != R.id.bt_range) {
                previousButton.setText(getResources().getString(R.string.st_range));
            }
        }
    }

    /**
     * Stores the new period before loading so later renders, such as the line chart's axis
     * formatter, read the same value; the driving type uses the single-result pie endpoint and the
     * other types use the list endpoint.
     */
    public static void changePeriod(StatisticsActivity activity, int period) {
        activity.period = period;
        if (activity.statisticsType == StatisticsType.STATS_DRIVING) {
            activity.loadStatisticsPie(activity.statisticsKey, period);
        } else {
            activity.loadStatistics(activity.statisticsKey, period);
        }
    }

    /**
     * Requests a list result for key over the window picked by period; the chart is drawn later on
     * the main thread by StatisticsCallback, and showLoading here is paired with hideLoading in
     * that callback.
     */
    public void loadStatistics(String key, int period) {
        // The old list is emptied before the reference is dropped, so any formatter still holding
        // it sees no items instead of stale ones.
        if (statisticsList != null) statisticsList.clear();
        showLoading();

        statisticsKey = key;
        // Both caches are nulled so a render triggered before the new response arrives finds no
        // old data.
        statistics = null;
        statisticsList = null;
        StatisticsDates dates;
        // RANGE is the custom range and reads startDate and endDate, so both must be set before it
        // is requested. YEAR uses its preset, and every other value, including 0 or an unknown
        // code, falls back to the MONTH preset.
        if(period == StatisticsDates.RANGE){
            dates = new StatisticsDates(startDate, endDate);
        }else{
            if(period == StatisticsDates.YEAR){
                dates = new StatisticsDates(StatisticsDates.YEAR);
            }else{
                dates = new StatisticsDates(StatisticsDates.MONTH);
            }
        }

        // The request carries the window bounds from StatisticsDates, the device id and the key.
        Call<ApiRetroFitGetResponse<Statistics>> callApi = RetroFitClient.getService()
                .getStatistics(dates.getTimeBegin(), dates.getTimeEnd(), deviceId, key);

        callApi.enqueue(new StatisticsCallback());


    }

    /**
     * Same flow as loadStatistics, but the endpoint returns one Statistics object, which
     * PieStatisticsCallback stores in statistics rather than statisticsList.
     */
    public void loadStatisticsPie(String key, int period) {
        if (statisticsList != null) statisticsList.clear();
        showLoading();

        statisticsKey = key;
        statistics = null;
        statisticsList = null;

        StatisticsDates dates;
        // Same date choice as loadStatistics: RANGE needs startDate and endDate set, YEAR uses its
        // preset, anything else the month preset.
        if(period == StatisticsDates.RANGE){
            dates = new StatisticsDates(startDate, endDate);
        }else{
            if(period == StatisticsDates.YEAR){
                dates = new StatisticsDates(StatisticsDates.YEAR);
            }else{
                dates = new StatisticsDates(StatisticsDates.MONTH);
            }
        }

        Call<ApiRetroFitResponse<Statistics>> callApi = RetroFitClient.getService()
                .getStatisticsPie(dates.getTimeBegin(), dates.getTimeEnd(), deviceId, key);

        callApi.enqueue(new PieStatisticsCallback());



    }

    /**
     * Called by both callbacks once data is stored. The key picks the renderer: the tracks key
     * draws a line from statisticsList, the all-distance key a pie from statistics, and the
     * all-devices key bars from statisticsList; any other key draws nothing.
     */
    public static void renderStatistics(StatisticsActivity context, String key, int unit) {
        boolean hasData = false;

        if (context.statisticsList != null && context.statisticsList.size() > 1) {
            hasData = true;
        } else if (context.statistics != null && (context.statistics.getSDay().getTiempo() > 0 && context.statistics.getSNight().getTiempo() > 0)) {
            hasData = true;
        }

        // The empty state hides all three charts, so the chart for the current type is made
        // visible again before drawing into it.
        if (StatisticsType.STATS_TRACKS == context.statisticsType) context.lineChart.setVisibility(View.VISIBLE);
        if (StatisticsType.STATS_DRIVING == context.statisticsType) context.pieChart.setVisibility(View.VISIBLE);
        if (StatisticsType.STATS_VEHICLES == context.statisticsType) context.barChart.setVisibility(View.VISIBLE);

        // key must be non-null, since equals is called on it.
        if (key.equals(Statistics.TIME_DISTACE_SPEED_DAY)) {
            if (context.helper != null) {
                String title = context.getResources().getString(R.string.st_tracks) + " (" + context.helper.unitSuffix(unit) + ")";
                List<Entry> lineEntries = context.helper.toChartPoints(context.statisticsList, unit);
                context.renderLineChart(lineEntries, title);
            }
        } else if (key.equals(Statistics.ALL_DISTANCE_SPEED_TIME_ALL)) {
            if (context.statistics != null) {
                context.renderPieChart(context.statistics, unit);
            }
        } else if (key.equals(Statistics.ALL_DEVICES_DISTANCE_SPEED_TIME_ALL)) {
            if (context.helper != null) {
                List<BarEntry> barEntries = context.helper.toIndexedPoints(context.statisticsList, unit);
                context.renderBarChart(barEntries, unit);
            }
        }
    }

    /**
     * Draws one bar per entry; an empty list clears the chart and shows the no-data state instead
     * of an empty axis.
     */
    public final void renderBarChart(List<BarEntry> barEntries, int selectedUnit) {
        if (barEntries.size() > 0) {
            barChart.clear();
            barChart.setOnChartValueSelectedListener(this);
            barChart.getDescription().mEnabled = false;
            barChart.setMaxVisibleValueCount(60);
            barChart.setPinchZoom(false);
            barChart.setDrawBarShadow(false);
            barChart.setDrawValueAboveBar(true);
            barChart.setDrawGridBackground(false);

            // The x labels come from statisticsList by bar index, so this formatter reads the same
            // list the entries were built from.
            StatisticsAxisFormatter formatter = new StatisticsAxisFormatter("Vehículo", statisticsList);
            XAxis xAxis = barChart.getXAxis();
            xAxis.mPosition = XAxis.XAxisPosition.BOTTOM;
            xAxis.mDrawGridLines = false;
            xAxis.mGranularity = 1f;
            xAxis.mGranularityEnabled = true;
            xAxis.setLabelCount(7);
            xAxis.mAxisValueFormatter = formatter;

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.mDrawGridLines = false;

            // getAxisLeft returns the same axis as leftAxis, so these settings add to the grid
            // setting above.
            YAxis yAxis = barChart.getAxisLeft();
            yAxis.setLabelCount(8);
            yAxis.mForceLabels = false;
            IntegerAxisFormatter axisFormatter = new IntegerAxisFormatter(helper.unitSuffix(selectedUnit));
            yAxis.mAxisValueFormatter = axisFormatter;
            yAxis.mPosition = YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            yAxis.mSpacePercentTop = 15f;
            yAxis.setAxisMinimum(0f);

            // The right axis gets the same count, formatter and zero minimum as the left, so both
            // sides show the same scale.
            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.mDrawGridLines = false;

            rightAxis.setLabelCount(8);
            rightAxis.mForceLabels = false;
            rightAxis.mAxisValueFormatter = axisFormatter;
            rightAxis.mSpacePercentTop = 15f;
            rightAxis.setAxisMinimum(0f);

            Legend legend = barChart.getLegend();
            legend.mVerticalAlignment = Legend.LegendVerticalAlignment.BOTTOM;
            legend.mHorizontalAlignment = Legend.LegendHorizontalAlignment.LEFT;
            legend.mOrientation = Legend.LegendOrientation.HORIZONTAL;
            legend.mDrawInside = false;
            legend.mShape = Legend.LegendForm.SQUARE;
            legend.mFormSize = 9f;
            legend.setTextSize(11f);
            legend.mXEntrySpace = 4f;

            StatisticsMarkerView mv = new StatisticsMarkerView(this, R.layout.custom_marker_view, selectedUnit);
            mv.setChartView(barChart);
            barChart.setMarker(mv);

            // If the chart already holds a data set, its entries are replaced and min/max
            // recalculated before notifying, so the axes rescale to the new values.
            if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet)barChart.getData().getDataSetByIndex(0);
                set1.mEntries = barEntries;
                set1.calcMinMax();
                barChart.getData().notifyDataChanged();
                barChart.notifyDataSetChanged();
            } else {
                // Otherwise a new set is built with five white-to-green gradients; MPAndroidChart
                // picks a bar's gradient by its index modulo the list size, so with seven bars the
                // sixth and seventh reuse the first two.
                BarDataSet set1 = new BarDataSet(barEntries, "");
                int startColor1 = ContextCompat.getColor(helper.context, R.color.white);
                int startColor2 = ContextCompat.getColor(helper.context, R.color.white);
                int startColor3 = ContextCompat.getColor(helper.context, R.color.white);
                int startColor4 = ContextCompat.getColor(helper.context, R.color.white);
                int startColor5 = ContextCompat.getColor(helper.context, R.color.white);
                int endColor1 = ContextCompat.getColor(helper.context, R.color.principal_green_color);
                int endColor2 = ContextCompat.getColor(helper.context, R.color.principal_green_color_alpha_30);
                int endColor3 = ContextCompat.getColor(helper.context, R.color.principal_green_color_alpha_80);
                int endColor4 = ContextCompat.getColor(helper.context, R.color.principal_green_color_alpha_40);
                int endColor5 = ContextCompat.getColor(helper.context, R.color.principal_green_color_alpha_60);
                ArrayList<GradientColor> gradientColors = new ArrayList<>();
                gradientColors.add(new GradientColor(startColor1, endColor1));
                gradientColors.add(new GradientColor(startColor2, endColor2));
                gradientColors.add(new GradientColor(startColor3, endColor3));
                gradientColors.add(new GradientColor(startColor4, endColor4));
                gradientColors.add(new GradientColor(startColor5, endColor5));
                set1.mGradientColors = gradientColors;
                ArrayList<BaseDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);
                BarData data = new BarData(dataSets);

                barChart.setData(data);
                barChart.setFitBars(true);
            }

            barChart.invalidate();
            // Bars grow from the bottom over 1500 ms after the data is in place.
            barChart.mAnimator.animateY(1500, Easing.Linear);

            // The legend is hidden in the end, so the legend settings above have no visible
            // effect.
            Legend l = barChart.getLegend();
            l.mEnabled = false;

        } else {
            barChart.clear();
            updateEmptyState(false);
        }
    }

    public final void renderLineChart(List<Entry> lineEntries, String title) {
        // Fewer than two points cannot form a line, so one or zero entries show the no-data state.
        if (lineEntries.size() < 2) {
            lineChart.clear();
            updateEmptyState(false);
            return;
        }

        lineChart.invalidate();
        lineChart.clear();
        lineChart.setBackgroundColor(Color.WHITE);

        lineChart.getDescription().mEnabled = false;

        lineChart.setTouchEnabled(true);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);

        // The marker and the axis suffix use the unit field, not the title's unit.
        StatisticsMarkerView mv = new StatisticsMarkerView(this, R.layout.custom_marker_view, unit);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);

        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);

        StatisticsValueFormatter formatter;
        // The x labels are built from the period and statisticsList, so both must still match the
        // entries being drawn.
        formatter = new StatisticsValueFormatter(period, statisticsList);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.mPosition = XAxis.XAxisPosition.BOTTOM;
        xAxis.mDrawGridLines = false;
        xAxis.mGranularity = 1f;
        xAxis.mGranularityEnabled = true;
        xAxis.setLabelCount(7);
        xAxis.mAxisValueFormatter = formatter;

        YAxis leftAxis = lineChart.getAxisLeft();
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.mEnabled = false;

        leftAxis.mGridDashPathEffect = new DashPathEffect(new float[]{10f,10f},0f);

        IntegerAxisFormatter indexedFormatter = new IntegerAxisFormatter(helper.unitSuffix(unit));
        leftAxis.setLabelCount(8);
        leftAxis.mForceLabels = false;
        leftAxis.mAxisValueFormatter = indexedFormatter;
        leftAxis.mPosition = YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        leftAxis.mSpacePercentTop = 15f;
        leftAxis.setAxisMinimum(0f);

        // The average line is the mean of the y values; for example 10, 20 and 30 give a sum of 60
        // and a line at 60 / 3 = 20.
        float sum = 0f;
        for (Entry entry : lineEntries) {
            sum += entry.getY();
        }
        float average;
        // A zero sum gives an average of 0, which the check below skips, so an all-zero series
        // gets no limit line.
        if (sum != 0f) {
            average = sum / lineEntries.size();
        } else {
            average = 0f;
        }
        // Limit lines are cleared first so that re-rendering with another period or unit
        // replaces the old average, or drops it for an all-zero series, instead of stacking a
        // second one.
        leftAxis.mLimitLines.clear();
        if (average > 0f) {
            String avgString = getResources().getString(R.string.st_average);
            LimitLine llXAxis = new LimitLine(average, avgString);
            llXAxis.mLineWidth = Utils.convertDpToPixel(4f);
            llXAxis.mDashPathEffect = new DashPathEffect(new float[]{10f,10f}, 0f);
            llXAxis.mLabelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP;
            llXAxis.setTextSize(10f);

            xAxis.mDrawLimitLineBehindData = true;

            leftAxis.mLimitLines.add(llXAxis);
        }

        LineDataSet set1;

        // A fresh set is built on every render, so no styling from an earlier render carries over.
        set1 = new LineDataSet(lineEntries, title);
        int mColor = getResources().getColor(R.color.carcentinel_color);
        // The color lists are reset to exactly one entry, so the whole line and every circle use a
        // single color.
        if (set1.mColors == null) {
            set1.mColors = new ArrayList<>();
        }
        set1.mColors.clear();
        set1.mColors.add(mColor);

        int blackColor = Color.BLACK;
        if (set1.mCircleColors == null) {
            set1.mCircleColors = new ArrayList<>();
        }
        set1.mCircleColors.clear();
        set1.mCircleColors.add(blackColor);
        set1.mLineWidth = Utils.convertDpToPixel(1f);
        set1.mCircleRadius = Utils.convertDpToPixel(3f);

        set1.mDrawCircleHole = false;

        set1.mFormLineWidth = 1f;
        set1.mFormLineDashEffect = new DashPathEffect(new float[]{10f, 5f},0f);
        set1.mFormSize = 15f;

        set1.mValueTextSize = Utils.convertDpToPixel(9f);
        set1.mHighlightDashPathEffect = new DashPathEffect(new float[]{10f, 5f},0f);
        set1.mDrawFilled = true;

        // The fill is drawn down to the bottom of the left axis
        set1.mFillFormatter = new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                // The axis minimum was set to 0 above, so the fill reaches down to zero.
                return lineChart.getAxisLeft().mAxisMinimum;
            }
        };

        // The gradient drawable is used for the area under the line.
        set1.mFillDrawable = ContextCompat.getDrawable(this, R.drawable.fade_green);

        LineData data = new LineData(set1);
        lineChart.setData(data);

        lineChart.invalidate();

        // Animates the X phase of the chart from 0 to 1
        ChartAnimator chartAnimator = lineChart.mAnimator;
        ObjectAnimator phaseAnimator = ObjectAnimator.ofFloat(chartAnimator, "phaseX", 0f, 1f);
        phaseAnimator.setInterpolator(Easing.Linear);
        phaseAnimator.setDuration(1000);
        // The chart's own update listener is attached so the chart redraws on each animation frame
        // as phaseX moves from 0 to 1.
        phaseAnimator.addUpdateListener(chartAnimator.mListener);
        phaseAnimator.start();

        Legend l = lineChart.getLegend();
        l.mShape = Legend.LegendForm.LINE;
    }

    /**
     * Shows day against night for the chosen unit as percentages. A zero day distance shows the
     * no-data state, yet the animation and legend settings below still run.
     */
    public final void renderPieChart(Statistics statistics, int unit) {
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().mEnabled = false;

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setExtraLeftOffset(20.f);
        pieChart.setExtraTopOffset(0.f);
        pieChart.setExtraRightOffset(20.f);
        pieChart.setExtraBottomOffset(0.f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setOnChartValueSelectedListener(this);

        StatisticsDayNight sDay = statistics.getSDay();
        StatisticsDayNight sNight = statistics.getSNight();
        float day = 0;
        float night = 0;

        ArrayList<PieEntry> values = new ArrayList<>();
        // Only the day distance is checked here; a day with distance but a night of 0 still draws,
        // as a single full slice.
        if(sDay.getDistancia() == 0){
            updateEmptyState(false);
        }else{

            // The unit picks the metric pair; a unit that matches none of the three leaves both at
            // 0.
            if (unit == StatisticsType.UNIT_TIME) {
                day = Float.valueOf(sDay.getTiempo());
                night = Float.valueOf(sNight.getTiempo());
            } else if (unit == StatisticsType.UNIT_DISTANCE) {
                day = Float.valueOf(sDay.getDistancia());
                night = Float.valueOf(sNight.getDistancia());
            } else if (unit == StatisticsType.UNIT_SPEED) {
                day = Float.valueOf(sDay.getVelocidad());
                night = Float.valueOf(sNight.getVelocidad());
            }

            // Day is added first and night second, matching the green then gray order of the
            // colors below.
            values.add(new PieEntry(day, getResources().getString(R.string.st_day), getResources().getDrawable(R.drawable.car_white)));
            values.add(new PieEntry(night, getResources().getString(R.string.st_night), getResources().getDrawable(R.drawable.car_white)));

            PieDataSet dataSet = new PieDataSet(values, getResources().getString(R.string.st_driving));
            dataSet.mDrawIcons = false;
            dataSet.mSliceSpace = Utils.convertDpToPixel(3f);
            // Sets the icon offset to 40 units down, although icons are turned off on the line
            // above.
            MPPointF eF = new MPPointF(0f, 40f);
            MPPointF offset = dataSet.mIconsOffset;
            offset.x = eF.x;
            offset.y = eF.y;
            dataSet.mShift = Utils.convertDpToPixel(5f);

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(getResources().getColor(R.color.principal_green_color));
            colors.add(getResources().getColor(R.color.principal_gray_color));
            dataSet.mColors = colors;
            dataSet.mValueLinePart1OffsetPercentage = 80f;
            dataSet.mValueLinePart1Length = 0.2f;
            dataSet.mValueLinePart2Length = 0.4f;

            dataSet.mYValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE;
            PieData pieData = new PieData(dataSet);
            // With percent values on, a day time of 30 and night of 10 are labelled 75 % and 25 %.
            PercentFormatter mFormatter = new PercentFormatter(pieChart);
            for (IDataSet set : pieData.mDataSets) {
                set.setValueFormatter(mFormatter);
            }
            for (IDataSet set : pieData.mDataSets) {
                set.setValueTextSize(11f);
            }
            for (IDataSet set : pieData.mDataSets) {
                set.setValueTextColor(Color.BLACK);
            }

            pieChart.setData(pieData);

            // Clearing the stored highlights stops a slice selected in an earlier render from
            // staying highlighted on the new data.
            pieChart.mIndicesToHighlight = null;
            pieChart.setLastHighlighted(null);
            pieChart.invalidate();

            pieChart.invalidate();
        }

        // Slices sweep in over 1400 ms with ease-in-out.
        pieChart.mAnimator.animateY(1400, Easing.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.mVerticalAlignment = Legend.LegendVerticalAlignment.TOP;
        l.mHorizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT;
        l.mOrientation = Legend.LegendOrientation.VERTICAL;
        l.mDrawInside = false;
        l.mXEntrySpace = 7f;
        l.mYEntrySpace = 0f;
        l.mYOffset = Utils.convertDpToPixel(0f);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);
    }

    /**
     * Handles the list endpoint. The result is rendered with the key and unit that are current
     * when the response arrives.
     */
    public final class StatisticsCallback implements Callback<ApiRetroFitGetResponse<Statistics>> {
        @Override
        public void onResponse(Call<ApiRetroFitGetResponse<Statistics>> call, Response<ApiRetroFitGetResponse<Statistics>> response) {
            // A 200 response is assumed to have a body; an HTTP error status or a not-OK body
            // shows the server-error state.
            if (response.code() == 200 && response.body().isStatusOK()) {

                statisticsList = response.body().getResult();
                renderStatistics(StatisticsActivity.this, statisticsKey, unit);

            } else {
                showEmptyState(StatisticsActivity.this, true);
            }
            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitGetResponse<Statistics>> call, Throwable t) {
            // Network or parse failures also end loading and show the server-error state.
            hideLoading();
            showEmptyState(StatisticsActivity.this, true);
        }
    }

    /**
     * Handles the single-result pie endpoint and renders it through the same renderStatistics
     * dispatch.
     */
    public final class PieStatisticsCallback implements Callback<ApiRetroFitResponse<Statistics>> {

        @Override
        public void onResponse(Call<ApiRetroFitResponse<Statistics>> call, Response<ApiRetroFitResponse<Statistics>> response) {
            try {
                // A non-200 status, a not-OK body or an exception thrown while rendering shows the
                // server-error state, as in StatisticsCallback, and hideLoading below still runs.
                if (response.code() == 200 && response.body().isStatusOK()) {

                    statistics = response.body().getResult();
                    renderStatistics(StatisticsActivity.this, statisticsKey, unit);

                } else {
                    showEmptyState(StatisticsActivity.this, true);
                }
            }catch (Exception ex){
                showEmptyState(StatisticsActivity.this, true);
            }
            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse<Statistics>> call, Throwable t) {
            // Failure resets both caches besides showing the server-error state.
            hideLoading();
            showEmptyState(StatisticsActivity.this, true);
            statistics = null;
            statisticsList = null;
        }
    }

    /**
     * Static wrapper so code holding the activity can show the empty state; true shows the
     * server-error message, false the no-data one.
     */
    public static void showEmptyState(StatisticsActivity activity, boolean informedError) {
        activity.updateEmptyState(informedError);
    }

    /**
     * Hides every chart and shows the error or no-data text and image. It drops both caches, so a
     * later render cannot reuse the result that led here.
     */
    public final void updateEmptyState(boolean informedError) {
        lineChart.setVisibility(View.GONE);
        barChart.setVisibility(View.GONE);
        pieChart.setVisibility(View.GONE);

        if (informedError) {
            noDataText.setText(getResources().getString(R.string.st_error_server));
            noDataImage.setImageResource(R.drawable.ic_error_connection);
        } else {
            noDataText.setText(getResources().getString(R.string.st_no_data_found));
            noDataImage.setImageResource(R.drawable.ic_graph_points);
        }

        statistics = null;
        statisticsList = null;
    }

    public static void showDatePicker(StatisticsActivity activity, boolean start) {

        // Picking a new start resets both dates to now, so each range begins fresh; when picking
        // the end, startDate must already be set.
        if (start) {
            activity.startDate = Calendar.getInstance();
            activity.endDate = Calendar.getInstance();
        }

        // The dialog opens on startDate's year, month and day; StatisticsDateListener receives the
        // pick, and cancel goes to StatisticsCancelListener.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.datepicker, new StatisticsDateListener(activity, start), activity.startDate.get(Calendar.YEAR), activity.startDate.get(Calendar.MONTH), activity.startDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new StatisticsCancelListener(activity));
        datePickerDialog.setTitle(activity.getResources().getString(start ? R.string.st_picker_begin : R.string.st_picker_end));

        // The end picker cannot go before the chosen start date.
        if (!start) {
            datePickerDialog.getDatePicker().setMinDate(activity.startDate.getTimeInMillis());
        }

        Calendar today = Calendar.getInstance();
        // Neither date can be set after today.
        datePickerDialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        datePickerDialog.show();
    }
}
