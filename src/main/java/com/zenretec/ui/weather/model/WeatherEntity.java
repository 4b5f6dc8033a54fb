/*
 * Holds one weather record as two nested value objects: an area part with ids and a city name, and
 * a weather part with air quality, temperatures and text fields. Each class has only the implicit
 * no-argument constructor and plain getter/setter pairs with no checks, so callers fill the
 * objects field by field and read the values back as stored.
 */
package com.zenretec.ui.weather.model;

public class WeatherEntity {

  /**
   * Both parts stay null until their setters run, so readers of a new entity must expect null from
   * either getter.
   */
  private AreaInfoBean        areaInfo;
  private WeatherDataBean     weatherData;

  public AreaInfoBean getAreaInfo() {
    return areaInfo;
  }

  public WeatherDataBean getWeatherData() {
    return weatherData;
  }

  public void setAreaInfo(AreaInfoBean areaInfo) {
    this.areaInfo = areaInfo;
  }

  public void setWeatherData(WeatherDataBean weatherData) {
    this.weatherData = weatherData;
  }

  /**
   * If never set, areaId and areaType read as 0 and cityName as null, so a stored 0 cannot be told
   * apart from an unset value.
   */
  public static class AreaInfoBean {

    private int    areaId;
    private int    areaType;
    private String cityName;

    public int getAreaId() {
      return areaId;
    }

    public int getAreaType() {
      return areaType;
    }

    public String getCityName() {
      return cityName;
    }

    public void setAreaId(int areaId) {
      this.areaId = areaId;
    }

    public void setAreaType(int areaType) {
      this.areaType = areaType;
    }

    public void setCityName(String cityName) {
      this.cityName = cityName;
    }
  }

  /**
   * Nothing keeps temperature between temperatureMin and temperatureMax, because each setter
   * stores its value as given.
   */
  public static class WeatherDataBean {

    private int    airQuality;
    private String airQualityDesc;
    private int    temperature;
    private int    temperatureMax;
    private int    temperatureMin;
    private String weather;
    private String weatherIcon;

    public int getAirQuality() {
      return airQuality;
    }

    public String getAirQualityDesc() {
      return airQualityDesc;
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

    public String getWeather() {
      return weather;
    }

    public String getWeatherIcon() {
      return weatherIcon;
    }

    public void setAirQuality(int airQuality) {
      this.airQuality = airQuality;
    }

    public void setAirQualityDesc(String airQualityDesc) {
      this.airQualityDesc = airQualityDesc;
    }

    public void setTemperature(int temperature) {
      this.temperature = temperature;
    }

    public void setTemperatureMax(int temperatureMax) {
      this.temperatureMax = temperatureMax;
    }

    public void setTemperatureMin(int temperatureMin) {
      this.temperatureMin = temperatureMin;
    }

    public void setWeather(String weather) {
      this.weather = weather;
    }

    public void setWeatherIcon(String weatherIcon) {
      this.weatherIcon = weatherIcon;
    }
  }
}
