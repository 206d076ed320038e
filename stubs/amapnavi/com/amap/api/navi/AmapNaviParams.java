// Stand-in for AMap navigation's AmapNaviParams, written for this app: the route's end point is what
// the stand-in route page shows; the rest is kept only as the app sets it.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {

    final Poi end;
    private boolean useInnerVoice;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.end = end;
    }

    public AmapNaviParams setTheme(AmapNaviTheme theme) {
        return this;
    }

    public boolean isUseInnerVoice() {
        return useInnerVoice;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }
}
