/*
 * WorkManager job that refreshes draw data. An input flag chooses between a full sync and an
 * update check. The job returns the count under drawUpdateCount and records the last and next
 * update times.
 */
package com.dratanor.pakbond.workers;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.draws.DrawRepository;

import com.dratanor.pakbond.application.AppSettings;

import java.util.concurrent.TimeUnit;

public class DrawUpdateWork extends Worker {
    private Context context;

    public DrawUpdateWork(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context = appContext;
    }

    @Override
    public Result doWork() {
        Data.Builder outputData = new Data.Builder();
        try {
            Data inputData = getInputData();
            // A missing flag defaults to true, so the sync path runs unless the caller passes
            // false.
            boolean skipVersionCheck = inputData
                    .getBoolean("skipVersionCheck", true);

            outputData.putInt("drawUpdateCount", skipVersionCheck
                    ? DrawRepository.syncDraws(context)
                    : DrawRepository.checkForUpdates(context));

            AppSettings.setLastDrawUpdateTime(context);
            // Schedules the next update one hour (3,600,000 ms) after now; both times are written
            // only when the refresh did not throw.
            AppSettings.setNextDrawUpdateTime(context, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));

            return Result.success(outputData.build());
        } catch (Exception e) {
            outputData.putString("error", e.getMessage());
            return Result.failure(outputData.build());
        }
    }
}
