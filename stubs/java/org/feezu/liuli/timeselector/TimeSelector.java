package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Stand-in for the liuli TimeSelector library: a date picker dialog limited to start..end
 * ("yyyy-MM-dd HH:mm") that hands the picked date back as "yyyy-MM-dd HH:mm" (time 00:00).
 */
public class TimeSelector {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public interface ResultHandler {
        void handle(String time);
    }

    /**
     * Only YMD exists here. The library's MODE also has YMDHM, which picks hours and minutes as
     * well.
     */
    public enum MODE {
        YMD
    }

    private Context context;
    private ResultHandler handler;
    private String startDate;
    private String endDate;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** The dialog has no wheels to loop; kept for the callers. */
    public void setIsLoop(boolean isLoop) {
    }

    /** Only dates are picked, as in MODE.YMD. */
    public void setMode(MODE mode) {
    }

    /**
     * Shows the platform's DatePickerDialog instead of the library's own wheel dialog.
     */
    public void show() {
        final SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                handler.handle(format.format(picked.getTime()));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        try {
            dialog.getDatePicker().setMinDate(format.parse(startDate).getTime());
            dialog.getDatePicker().setMaxDate(format.parse(endDate).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        dialog.show();
    }
}
