package com.bytedance.applog;

import java.util.HashMap;

public interface IExtraParams {
    HashMap<String, String> getExtraParams(Level level);
}
