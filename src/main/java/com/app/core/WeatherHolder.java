/*
 * Copies a weather entity's weather data and area info into two plain nested holders. For each
 * part, the constructor checks that it is non-null, then creates a holder, stores it and fills its
 * fields from the part's getters. A missing entity or part leaves the matching holder null, so
 * callers of either getter must handle null. The nested classes are getter and setter holders with
 * no checks.
 */
package com.app.core;

import com.zenretec.ui.weather.model.WeatherEntity;

public class WeatherHolder {
    private WeatherData weatherData;
    private AreaInfo areaInfo;

    public WeatherHolder(WeatherEntity entity) {
        // A null entity leaves both holders null instead of throwing.
        if (entity == null) {
            return;
        }

        WeatherEntity.WeatherDataBean weatherDataBean = entity.getWeatherData();
        if (weatherDataBean != null) {
            WeatherData weatherDataTmp = new WeatherData();
            // The new holder is stored before it is filled. The outer class can write the nested
            // class's private fields directly, so the setters are bypassed here.
            setWeatherData(weatherDataTmp);
            weatherDataTmp.airQuality = weatherDataBean.getAirQuality();
            weatherDataTmp.airQualityDesc = weatherDataBean.getAirQualityDesc();
            // Values are copied exactly as the bean's getters return them, with no unit conversion
            // and no range check.
            weatherDataTmp.temperature = weatherDataBean.getTemperature();
            weatherDataTmp.temperatureMin = weatherDataBean.getTemperatureMin();
            weatherDataTmp.temperatureMax = weatherDataBean.getTemperatureMax();
            weatherDataTmp.weather = weatherDataBean.getWeather();
            weatherDataTmp.weatherIcon = weatherDataBean.getWeatherIcon();
        }

        WeatherEntity.AreaInfoBean areaInfoBean = entity.getAreaInfo();
        if (areaInfoBean != null) {
            AreaInfo areaInfoTmp = new AreaInfo();
            setAreaInfo(areaInfoTmp);
            // Area fields are copied straight from the area bean in the same way, with nothing
            // checked or changed.
            areaInfoTmp.areaId = areaInfoBean.getAreaId();
            areaInfoTmp.areaType = areaInfoBean.getAreaType();
            areaInfoTmp.cityName = areaInfoBean.getCityName();
        }
    }

    public AreaInfo getAreaInfo() {
        return areaInfo;
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    public void setAreaInfo(AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
    }

    public void setWeatherData(WeatherData weatherData) {
        this.weatherData = weatherData;
    }

    /**
     * Temperatures and air quality are plain ints. Nothing here bounds them or checks
     * temperatureMin against temperatureMax.
     */
    public static class WeatherData {

        private int temperatureMin;
        private int temperatureMax;
        private String weather;
        private int airQuality;
        private int temperature;
        private String airQualityDesc;
        private String weatherIcon;

        public String getAirQualityDesc() {
            return airQualityDesc;
        }

        public int getAirQuality() {
            return airQuality;
        }

        public int getTemperature() {
            return temperature;
        }

        public int getTemperatureMax() {
            return temperatureMax;
        }

        public int getTemperatureMin() {
            return temperatureMin;
        }

        public String getWeatherIcon() {
            return weatherIcon;
        }

        public String getWeather() {
            return weather;
        }

        public void setAirQuality(int airQuality) {
            this.airQuality = airQuality;
        }

        public void setAirQualityDesc(String airQualityDesc) {
            this.airQualityDesc = airQualityDesc;
        }

        public void setTemperatureMax(int temperatureMax) {
            this.temperatureMax = temperatureMax;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public void setTemperatureMin(int temperatureMin) {
            this.temperatureMin = temperatureMin;
        }

        public void setWeatherIcon(String weatherIcon) {
            this.weatherIcon = weatherIcon;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }
    }

    /**
     * Area id and type are plain ints taken from the entity. Nothing checks them against any known
     * set of values.
     */
    public static class AreaInfo {
        private int areaId;
        private String cityName;
        private int areaType;

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getAreaId() {
            return areaId;
        }

        public String getCityName() {
            return cityName;
        }

        public int getAreaType() {
            return areaType;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public void setAreaType(int areaType) {
            this.areaType = areaType;
        }
    }
}
