/*
 * Holds one quiz question: the index of its correct answer, the answer the user picked, the
 * country it concerns, a flag-question marker and the answer texts.
 */
package com.gl.globalfactbook;

public class question {
	private int question_no, correct_answer, user_answer, country_id;
	private boolean flag_question;
	private String[] answers;
	public question (int qno, boolean flag, int corr_ans, int countryId, String[] ans){
		// Set to -1 until setUserAnswer is called, so wasCorrectAnswered is false for an
		// unanswered question unless the correct index is also -1.
		user_answer = -1;
		question_no = qno;
		flag_question = flag;
		correct_answer = corr_ans;
		country_id = countryId;
		answers = ans;
	}
	
	public int getUserAnswer(){
		return user_answer;
	}
	public void setUserAnswer(int uans){
		user_answer = uans;
	}
	
	public boolean wasCorrectAnswered(){
		if (user_answer == correct_answer)
			return true;
		else
			return false;
	}
	public int getCountry()
	{
		return country_id;		
	}
	
	public boolean isFlagQuestion(){
		return flag_question;
	}
	
	public int getQuestionType(){
		return question_no;
	}
	
	public String[] getAnswers(){
		return answers;
	}
	public int getCorrectAnswer(){
		return correct_answer;
	}

}
