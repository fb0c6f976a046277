/*
 * Read-only holder; weatherCode is a number from the weather reply and uvStr is text.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage;

/**
 * Weather at the user's place: weatherCode and the UV strength text.
 */
public class WeatherInfo {
    private int weatherCode;
    private String uvStr;

    public int getWeatherCode() {
        return weatherCode;
    }

    public String getUvStr() {
        return uvStr;
    }
}
