package com.byl.datepicker.wheelview;

/**
 * 滚轮滚动监听：a 在开始滚动时调用，b 在滚动结束时调用
 */
public interface d {
	void a(WheelView wheel);

	void b(WheelView wheel);
}
