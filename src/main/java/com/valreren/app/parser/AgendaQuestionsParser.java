/*
 * Turns a parsed response into AgendaQuestion objects and also takes the user_voted_ids list from
 * the top-level map that BaseParser.parser fills before this hook runs.
 */
package com.valreren.app.parser;

import com.valreren.app.model.AgendaQuestion;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class AgendaQuestionsParser extends BaseParser {

	ArrayList<AgendaQuestion> agendaQuestions = new ArrayList<AgendaQuestion>();
	private ArrayList<String> userVotedIds;

	public AgendaQuestionsParser(String json) {
		super(json);
	}

	public List<AgendaQuestion> getAgendaQuestions() {
		return agendaQuestions;
	}
	
	public ArrayList<String> getUserVotedIds() {
		return userVotedIds;
	}

	@Override
	protected void parseContent(Object gsonContent) {
		this.userVotedIds = (ArrayList<String>) map.get("user_voted_ids");
		ArrayList<LinkedTreeMap> content = (ArrayList<LinkedTreeMap>) gsonContent;
		// Questions are appended, so running parser() twice on one instance adds each question
		// again.
		for (Object agendaQuestionContent : content) {
			AgendaQuestion agendaQuestion = new AgendaQuestion();
			agendaQuestion.parseFromLinkedTreeMap((LinkedTreeMap) agendaQuestionContent);
			agendaQuestions.add(agendaQuestion);
		}

	}
}
