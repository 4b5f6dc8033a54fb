package com.zenretec.ui.weather;

/**
 * 天气信息更新事件
 */
public class WeatherUpdateEvent {
}
