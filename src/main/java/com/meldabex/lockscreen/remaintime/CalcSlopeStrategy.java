/*
 * Computes charging rates, battery change per unit time between consecutive charging samples, with
 * four interchangeable strategies for a suggested rate. Each strategy is a nested subclass;
 * getInstance maps an index 0 to 3 to a new instance and getSlopeStrategyIndex maps a class back
 * to the same index, with unknown values falling back to Simple. getSlope gives the plain rate
 * between a sample and its predecessor, while getSuggestSlope lets a strategy smooth or combine
 * rates over earlier samples. Samples are read by position from the list in ChargingDatas, so
 * indexes must lie within it.
 */
package com.meldabex.lockscreen.remaintime;

import com.meldabex.lockscreen.remaintime.aidl.ChargingData;
import com.meldabex.lockscreen.remaintime.aidl.ChargingDatas;

import java.util.ArrayList;
import java.util.List;

public abstract class CalcSlopeStrategy {
    public abstract double getSuggestSlope(final int currentIndex, ChargingDatas chargingDatas);

    /**
     * Returns -1 when there is no earlier sample (index below 1 or fewer than two samples).
     * Example: time 100 at battery 40 then time 160 at battery 46 gives 6 / 60 = 0.1. Equal times
     * divide a float by integer zero, giving infinity or NaN rather than an exception.
     */
    public double getSlope(int currentIndex, ChargingDatas chargingDatas){
        List<ChargingData> chargingDatasList = chargingDatas.getChargingDatas();
        int size = chargingDatasList.size();
        if(currentIndex >=1 && size > 1){
            ChargingData chargingData = chargingDatasList.get(currentIndex - 1);
            ChargingData chargingData1 = chargingDatasList.get(currentIndex);
            final int time = chargingData1.getTime() - chargingData.getTime();
            final float numerator = (chargingData1.getBattery() - chargingData.getBattery()) * 1.0f;
            float slope = numerator / time;
            return slope;
        }
        return -1;
    }

    /**
     * Compares exact classes, so a subclass of a strategy maps to 0 like an unknown class.
     */
    public static int getSlopeStrategyIndex(Class<? extends CalcSlopeStrategy> calcSlopeStrategy){
        if(calcSlopeStrategy == Simple.class){
            return 0;
        }
        if(calcSlopeStrategy == DoubleSimple.class){
            return 1;
        }
        if(calcSlopeStrategy == Average.class){
            return 2;
        }
        if(calcSlopeStrategy == Exponential.class){
            return 3;
        }
        return 0;
    }

    /**
     * Out-of-range indexes, including negatives, give Simple; every call makes a new instance.
     */
    public static CalcSlopeStrategy getInstance(int slopeStrategyIndex){
        CalcSlopeStrategy calcSlopeStrategy;
        switch (slopeStrategyIndex){
            case 0:
                calcSlopeStrategy = new Simple();
                break;
            case 1:
                calcSlopeStrategy = new DoubleSimple();
                break;
            case 2:
                calcSlopeStrategy = new Average();
                break;
            case 3:
                calcSlopeStrategy = new Exponential();
                break;
            default:
                calcSlopeStrategy = new Simple();
        }
        return calcSlopeStrategy;
    }

    public static class Simple extends CalcSlopeStrategy {

        /**
         * Same plain rate as getSlope without the -1 case, so currentIndex must be at least 1 and
         * within the list or the list lookup throws.
         */
        @Override
        public double getSuggestSlope(int currentIndex, ChargingDatas chargingDatas) {
            List<ChargingData> chargingDatasList = chargingDatas.getChargingDatas();
            ChargingData chargingData = chargingDatasList.get(currentIndex - 1);
            ChargingData chargingData1 = chargingDatasList.get(currentIndex);
            final int time = chargingData1.getTime() - chargingData.getTime();
            final float numerator = (chargingData1.getBattery() - chargingData.getBattery()) * 1.0f;
            float slope = numerator / time;
            return slope;
        }
    }

    public static class Exponential extends CalcSlopeStrategy {
        /**
         * Below 90% of the scale battery, or with at most two samples, returns the plain rate to
         * the previous sample. Otherwise compares the current rate r with the slope p stored on
         * the previous sample: if p is 0 or r exceeds p, r is returned; else r squared over p,
         * which is no larger than r when both are positive. Example: r = 0.05, p = 0.1 gives
         * 0.0025 / 0.1 = 0.025, so a slowing rate near full is scaled down further.
         */
        @Override
        public double getSuggestSlope(int currentIndex, ChargingDatas chargingDatas) {
            List<ChargingData> chargingDatasList = chargingDatas.getChargingDatas();
            ChargingData chargingDataFirst = chargingDatasList.get(currentIndex);
            final float battery = chargingDataFirst.getBattery();
            if( battery < chargingDatas.getScaleBattery() * 0.9f ||  chargingDatasList.size() <= 2){
                ChargingData chargingData = chargingDatasList.get(currentIndex - 1);
                ChargingData chargingData1 = chargingDatasList.get(currentIndex);
                final int time = chargingData1.getTime() - chargingData.getTime();
                final float numerator = (chargingData1.getBattery() - chargingData.getBattery()) * 1.0f;
                float slope = numerator / time;
                return slope;
            }
            float curValue = chargingDataFirst.getBattery();
            float curTime = chargingDataFirst.getTime();
            ChargingData chargingData1 = chargingDatasList.get(currentIndex - 1);
            double slopeTemp1 = ((curValue * 1.0f) - chargingData1.getBattery()) / (curTime - chargingData1.getTime());
            double slopeTemp2 = chargingData1.getSlope();

            if(0 == slopeTemp2 || slopeTemp1 > slopeTemp2){
                return slopeTemp1;
            }
            double curFinallySlope = (slopeTemp1 * slopeTemp1)/ slopeTemp2;
            return curFinallySlope;
        }
    }

    public static class Average extends CalcSlopeStrategy {

        /**
         * Averages the per-step rates from the first sample up to currentIndex, weighting each
         * step equally whatever its duration, e.g. rates 0.1, 0.2 and 0.3 average to 0.2. With
         * currentIndex 0 the list stays empty and 0 / 0 yields NaN; an empty sample list makes the
         * initial capacity -1, which throws IllegalArgumentException.
         */
        @Override
        public double getSuggestSlope(int currentIndex, ChargingDatas chargingDatas) {
            List<ChargingData> chargingDatasList = chargingDatas.getChargingDatas();
            int size = chargingDatasList.size();
            List<Float> slops = new ArrayList<>(size - 1);
            for (int i = 1; i <= currentIndex; i++) {
                ChargingData chargingData = chargingDatasList.get(i - 1);
                ChargingData chargingData1 = chargingDatasList.get(i);
                final int time = chargingData1.getTime() - chargingData.getTime();
                final float battery = (chargingData1.getBattery() - chargingData.getBattery()) * 1.0f;
                slops.add(battery / time);
            }
            float sum = 0f;
            for (int i = 0; i < slops.size(); i++) {
                Float slop = slops.get(i);
                sum += slop;
            }
            float slop = sum / slops.size();
            return slop;
        }
    }

    public static class DoubleSimple extends CalcSlopeStrategy {

        /**
         * At index 1 returns the only available rate; beyond that averages the two most recent
         * rates equally, e.g. 0.1 then 0.3 gives 0.2. Needs currentIndex of at least 1, since
         * index 0 takes the second branch and reads before the list start.
         */
        @Override
        public double getSuggestSlope(int currentIndex, ChargingDatas chargingDatas) {
            List<ChargingData> chargingDatasList = chargingDatas.getChargingDatas();
            if (currentIndex == 1) {
                ChargingData chargingData = chargingDatasList.get(currentIndex - 1);
                ChargingData chargingData1 = chargingDatasList.get(currentIndex);
                final int time = chargingData1.getTime() - chargingData.getTime();
                final float numerator = (chargingData1.getBattery() - chargingData.getBattery()) * 1.0f;
                float slope = numerator / time;
                return slope;
            } else {
                ChargingData chargingData = chargingDatasList.get(currentIndex - 1);
                ChargingData chargingData2 = chargingDatasList.get(currentIndex - 2);
                ChargingData chargingData3 = chargingDatasList.get(currentIndex);

                final int time = chargingData3.getTime() - chargingData.getTime();
                final float numerator = (chargingData3.getBattery() - chargingData.getBattery()) * 1.0f;
                float slope = numerator / time;

                final int time2 = chargingData.getTime() - chargingData2.getTime();
                final float numerator2 = (chargingData.getBattery() - chargingData2.getBattery()) * 1.0f;
                float slope2 = numerator2 / time2;

                return (slope + slope2) / 2.0f;
            }
        }
    }

}
