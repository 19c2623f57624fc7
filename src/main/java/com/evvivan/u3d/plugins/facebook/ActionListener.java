package com.evvivan.u3d.plugins.facebook;

/**
 * The share dialog's texts, in postFeed's order: message, link, picture link, name, caption,
 * description, native dialog message.
 */
class ActionListener {
	/**
	 * Filled by FeedPostTask in the order of the class comment.
	 */
	String text1;
	String text2;
	String text3;
	String text4;
	String text5;
	String text6;
	String text7;
}
