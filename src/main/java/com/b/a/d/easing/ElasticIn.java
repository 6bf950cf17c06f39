package com.b.a.d.easing;

public class ElasticIn implements Interpolator {

	@Override
	public float interpolate(float t) {
		float a = 0;
		float p = 0;
		float s = 0;
		// The ends are pinned: t = 0 returns 0 and t = 1 returns 1.
		if (t == 0)
			return 0.0f;
		float b = 0.0f;
		float d = 1.0f;
		if ((t /= d) == 1.0f)
			return 1.0f;
		if (p == 0.0f)
			p = d * .3f;
		if (a == 0.0f || a < Math.abs(1.0f)) {
			a = 1.0f;
			s = p / 4.0f;
		} else
			s = p / (float) Math.PI * 2.0f * (float) Math.asin(1.0f / a);
		// With a = 1, p = 0.3 and s = 0.075 this is a negated sine growing by 2^(10(t - 1)).
		t -= 1;
		return (float) -(a * Math.pow(2, 10.0f * t) * Math.sin((t * d - s) * (2.0f * Math.PI) / p)) + b;
	}

}
