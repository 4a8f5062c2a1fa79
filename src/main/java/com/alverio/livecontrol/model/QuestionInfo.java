/*
 * Plain holder for one question, its answer, and whether the answer is shown.
 */
package com.alverio.livecontrol.model;

public class QuestionInfo {

	/**
	 * 问题
	 */
	public String question;
	/**
	 * 回答
	 */
	public String answer;
	/**
	 * 是否展开
	 */
	public boolean expand;

	public QuestionInfo() {
		this.question = null;
		this.answer = null;
		this.expand = false;
	}
}
