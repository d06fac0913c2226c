/*
 * Splits one line of script text into highlight tokens for a jEdit-style editor, carrying
 * block-comment state from one line to the next. markTokensImpl walks the characters with a small
 * state machine (plain, double-quoted, single-quoted, block comment) and calls doKeyword at each
 * word boundary. doKeyword looks the finished word up in a shared table of JavaScript and
 * scripting words, then in an optional caller-supplied list. The fields lastOffset and lastKeyword
 * are reset at the start of each line and mark where the unemitted text and the current word
 * begin; every addToken call moves them forward.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import ch.dunes.gui.jedit.KeywordMap;
import ch.dunes.gui.jedit.SyntaxUtilities;
import ch.dunes.gui.jedit.TokenMarker;

import java.util.Collection;

import javax.swing.text.Segment;

import org.syntax.jedit.tokenmarker.Token;

/**
 * TokenMarker adapted to vAPI scripting keywords.
 */
public class ScriptingAPITokenMarker extends TokenMarker {

	// private members
	private static KeywordMap s_basicKeywords;
	/**
	 * Starts as true and is never changed in this class, so an unescaped '#' in plain state always
	 * starts a KEYWORD2 run.
	 */
	private boolean cpp = true;
	private KeywordMap m_keywords;
	
	/**
	 * Start of the text not yet passed to addToken; each emitted length is measured from here.
	 */
	private int lastOffset;
	/**
	 * Start of the word being scanned; doKeyword moves it just past each delimiter.
	 */
	private int lastKeyword;
	/**
	 * Extra words that are coloured KEYWORD2 when the basic table has no match; null turns this
	 * check off.
	 */
	private String[] m_addon;

	/**
	 * Stores the array itself, and doKeyword reads it on every lookup, so later changes to its
	 * elements affect highlighting.
	 */
	public void setExtendedKeywords(String[] addon) {
		m_addon = addon;
	}
	public ScriptingAPITokenMarker() {
		m_keywords = getBasicKeywords();
	}
	@Override
	public byte markTokensImpl(byte token, Segment line, int lineIndex) {
		final char[] array = line.array;
    	final int offset = line.offset;
    	lastOffset = offset;
    	lastKeyword = offset;
    	final int length = line.count + offset;
    	// Toggled by each backslash, so two backslashes in a row cancel out and a quote after them
    	// still ends a string.
    	boolean backslash = false;

    	loop:
			for (int i = offset; i < length; i++) {
				int i1 = (i+1);

				char c = array[i];
				// Backslashes are consumed here, in every state, before the state switch sees
				// them.
				if(c == '\\') {
					backslash = !backslash;
					continue;
				}

				switch(token) {
				case Token.NULL:
					switch (c) {
					case '#':
						if(backslash) {
							backslash = false;
						} else if(cpp) {
							// doKeyword always returns false, so this branch always runs: the text
							// before '#' is emitted as plain and the rest of the line as KEYWORD2.
							// For "x#y" with no extended keywords, that gives "x" and then "#y".
							if(!doKeyword(line,i,c)) {
								addToken(i - lastOffset,token);
								addToken(length - i,Token.KEYWORD2);
								lastKeyword = lastOffset = length;
								break loop;
							}
						}
						break;
					case '"':
						doKeyword(line,i,c);
						if(backslash) {
							backslash = false;
						} else {
							// The opening quote belongs to the literal because lastOffset moves
							// onto it, not past it.
							addToken(i - lastOffset,token);
							token = Token.LITERAL1;
							lastKeyword = lastOffset = i;
						}
						break;
					case '\'':
						doKeyword(line,i,c);
						if(backslash) {
							backslash = false;
						} else {
							addToken(i - lastOffset,token);
							token = Token.LITERAL2;
							lastKeyword = lastOffset = i;
						}
						break;
					case ':':
						// lastKeyword still at the line start means no delimiter has been seen
						// yet, so a leading word followed by ':' becomes one LABEL token that
						// includes the colon; for "end:" all four characters form the LABEL.
						if(lastKeyword == offset) {
							if(doKeyword(line,i,c))
								break;
							
							backslash = false;
							addToken(i1 - lastOffset, Token.LABEL);
							lastKeyword = lastOffset = i1;
						} else if(doKeyword(line,i,c))
							break;
						break;
					case '/':
						backslash = false;
						doKeyword(line,i,c);
						if(length - i > 1) {
							switch(array[i1]) {
							case '*':
								addToken(i - lastOffset,token);
								lastKeyword = lastOffset = i;
								if(length - i > 2 && array[i+2] == '*')
									token = Token.COMMENT2;
								else
									token = Token.COMMENT1;
								break;
							case '/':
								addToken(i - lastOffset,token);
								addToken(length - i,Token.COMMENT1);
								lastOffset = lastKeyword = length;
								break loop;
							}
						}
						break;
					default:
						backslash = false;
						// Any character other than a letter, digit or underscore ends the current
						// word.
						if (!Character.isLetterOrDigit(c) && c != '_')
							doKeyword(line,i,c);
						break;
					}
					break;
				default:
					// Any incoming state other than those handled here stops the scan with
					// InternalError.
					throw new InternalError("Invalid state: " + token);
				case Token.COMMENT1:
				case Token.COMMENT2:
					backslash = false;
					// A '*' as the last character cannot close the comment because the length
					// check fails, so the comment stays open into the next line.
					if(c == '*' && length - i > 1) {
						if(array[i1] == '/') {
							// Steps over the '/' so it is not scanned again; the emitted comment
							// includes both closing characters.
							i++;
							addToken((i+1) - lastOffset,token);
							token = Token.NULL;
							lastOffset = lastKeyword = i+1;
							break;
						}
					}
					break;
				case Token.LITERAL1:
					if(backslash) {
						backslash = false;
					} else if(c == '"') {
						addToken(i1 - lastOffset,token);
						token = Token.NULL;
						lastOffset = lastKeyword = i1;
					}
					break;
				case Token.LITERAL2:
					if(backslash) {
						backslash = false;
					} else if(c == '\'') {
						// The closing quote of a single-quoted literal is emitted with the
						// LITERAL1 id, like a double-quoted one.
						addToken(i1 - lastOffset,Token.LITERAL1);
						token = Token.NULL;
						lastOffset = lastKeyword = i1;
					}
					break;
				}
			}

    	// Flushes the last word of the line; doKeyword does not read the character argument, so 0
    	// only fills the slot.
    	if(token == Token.NULL)
    		doKeyword(line,length,(char)0);

		switch(token) {
		case Token.LITERAL1:
		case Token.LITERAL2:
			// A string still open at the end of the line is marked INVALID and the state is reset,
			// so an unterminated literal never carries over.
			addToken(length - lastOffset,Token.INVALID);
			token = Token.NULL;
			break;
		case Token.KEYWORD2:
			addToken(length - lastOffset,token);
			if(!backslash)
				token = Token.NULL;
		default:
			// Whatever text remains is emitted in the current state; for a block comment, the
			// returned state keeps it open on the next line.
			addToken(length - lastOffset,token);
			break;
		}
		return token;
	}
	
	/**
	 * Returns a collection of keywords which are used by this TokenMarker.
	 *
	 * @return Used keywords
	 */
	public static Collection<String> getUsedKeywords() {
		KeywordMap map = getBasicKeywords();
		return map.getKeys();
	}
	
	/**
	 * This private method will be called by the constructor in order to
	 * initialize a KeywordMap containing the basic Javascript keywords.
	 * 
	 * @return a Map with the basic Javascript keywords to be used by this
	 *         Highliter.
	 */
	private static KeywordMap getBasicKeywords() {
		// Built on first use, then shared by every instance and by getUsedKeywords.
		if (s_basicKeywords == null) {
			s_basicKeywords = new KeywordMap(false);
			// reserved words
			// these words are reserved for possible future use as a keyword in
			// Javascript

			s_basicKeywords.add("abstract", Token.INVALID);
			s_basicKeywords.add("interface", Token.INVALID);
			s_basicKeywords.add("delete", Token.INVALID);
			s_basicKeywords.add("double", Token.INVALID);
			s_basicKeywords.add("long", Token.INVALID);
			s_basicKeywords.add("int", Token.INVALID);
			s_basicKeywords.add("short", Token.INVALID);
			s_basicKeywords.add("boolean", Token.INVALID);
			s_basicKeywords.add("package", Token.INVALID);
			s_basicKeywords.add("byte", Token.INVALID);
			s_basicKeywords.add("char", Token.INVALID);
			s_basicKeywords.add("class", Token.INVALID);
			s_basicKeywords.add("const", Token.INVALID);
			s_basicKeywords.add("debugger", Token.INVALID);
			s_basicKeywords.add("enum", Token.INVALID);
			s_basicKeywords.add("export", Token.INVALID);
			s_basicKeywords.add("extends", Token.INVALID);
			s_basicKeywords.add("final", Token.INVALID);
			s_basicKeywords.add("implements", Token.INVALID);
			s_basicKeywords.add("import", Token.INVALID);
			s_basicKeywords.add("in", Token.INVALID);
			s_basicKeywords.add("native", Token.INVALID);
			s_basicKeywords.add("private", Token.INVALID);
			s_basicKeywords.add("public", Token.INVALID);
			s_basicKeywords.add("static", Token.INVALID);
			s_basicKeywords.add("synchronized", Token.INVALID);
			s_basicKeywords.add("volatile", Token.INVALID);
			s_basicKeywords.add("with", Token.INVALID);

			// declaration keywords
			// these words will be colored as type of declaration words

			s_basicKeywords.add("function", Token.KEYWORD3);
			s_basicKeywords.add("var", Token.KEYWORD3);

			// base keywords
			// these words will simply be colored just as keywords

			s_basicKeywords.add("else", Token.KEYWORD1);
			s_basicKeywords.add("for", Token.KEYWORD1);
			s_basicKeywords.add("if", Token.KEYWORD1);
			s_basicKeywords.add("new", Token.KEYWORD1);
			s_basicKeywords.add("return", Token.KEYWORD1);
			s_basicKeywords.add("while", Token.KEYWORD1);
			s_basicKeywords.add("with", Token.KEYWORD1);
			s_basicKeywords.add("break", Token.KEYWORD1);

			s_basicKeywords.add("switch", Token.KEYWORD1);
			s_basicKeywords.add("case", Token.KEYWORD1);
			s_basicKeywords.add("continue", Token.KEYWORD1);
			s_basicKeywords.add("break", Token.KEYWORD1);
			s_basicKeywords.add("default", Token.KEYWORD1);
			// Literal-like words such as true, false, null and this use the LABEL id rather than a
			// keyword id.
			s_basicKeywords.add("false", Token.LABEL);
			s_basicKeywords.add("this", Token.LABEL);
			s_basicKeywords.add("true", Token.LABEL);
			s_basicKeywords.add("try", Token.KEYWORD1);
			s_basicKeywords.add("finally", Token.KEYWORD1);
			s_basicKeywords.add("catch", Token.KEYWORD1);
			s_basicKeywords.add("throw", Token.KEYWORD1);
			s_basicKeywords.add("typeof", Token.KEYWORD1);
			s_basicKeywords.add("instanceof", Token.KEYWORD1);
			s_basicKeywords.add("null", Token.LABEL);
			s_basicKeywords.add("undefined", Token.LABEL);

			// base type keywords
			// these words will be colored just as data type keywords
			s_basicKeywords.add("event", Token.KEYWORD3);
			s_basicKeywords.add("self", Token.KEYWORD3);

			// these words will be colored as types
			s_basicKeywords.add("Server", Token.KEYWORD1);
			s_basicKeywords.add("System", Token.KEYWORD1);
			s_basicKeywords.add("Action", Token.KEYWORD1);
			s_basicKeywords.add("Debug", Token.KEYWORD1);
			s_basicKeywords.add("TypeError", Token.KEYWORD1);
			s_basicKeywords.add("RangeError", Token.KEYWORD1);
			s_basicKeywords.add("EvalError", Token.KEYWORD1);
			s_basicKeywords.add("ReferenceError", Token.KEYWORD1);
			s_basicKeywords.add("URIError", Token.KEYWORD1);
			s_basicKeywords.add("SyntaxError", Token.KEYWORD1);
			s_basicKeywords.add("Error", Token.KEYWORD1);

			// script scripting API variables
			s_basicKeywords.add("workflow", Token.LABEL);
			s_basicKeywords.add("policy", Token.LABEL);
			s_basicKeywords.add("_classResolver", Token.LABEL);
			s_basicKeywords.add("context", Token.LABEL);
			s_basicKeywords.add("_keepLastEvaluation", Token.LABEL);
			s_basicKeywords.add("_lastEvaluation", Token.LABEL);
			s_basicKeywords.add("_memberAccess", Token.LABEL);
			s_basicKeywords.add("root", Token.LABEL);
			s_basicKeywords.add("this", Token.LABEL);
			s_basicKeywords.add("_traceEvaluations", Token.LABEL);
			s_basicKeywords.add("_typeConverter", Token.LABEL);

		}
		return s_basicKeywords;
	}
	/**
	 * Emits a token for the word ending at i if it is a basic or extended keyword.
	 * 
	 * @param line
	 * @param i
	 * @param c
	 * @return always false
	 */
	private boolean doKeyword(Segment line, int i, char c) {
		// The word runs from lastKeyword up to, but not including, i, so its length is i -
		// lastKeyword; right after another delimiter this length is 0.
		int i1 = i+1;

		int len = i - lastKeyword;
		byte id = m_keywords.lookup(line,lastKeyword,len);
		// The extended list is scanned in order only when the basic table has no match, so a basic
		// word keeps its own id even if it is also listed as extended.
		if(id == Token.NULL && m_addon != null && len > 0) {
    		// check addon for keywords
    		int ao = 0;
    		while(ao < m_addon.length) {
    			String addon = m_addon[ao];
                if(addon.length() == len && SyntaxUtilities.regionMatches(false,line,lastKeyword,addon)) {
                	id = Token.KEYWORD2;
                	break;
                }
    			ao++;
    		}
    	}
		if(id != Token.NULL) {
			// Plain text between the last emitted token and the word start is flushed first, so
			// the token lengths stay contiguous.
			if(lastKeyword != lastOffset)
				addToken(lastKeyword - lastOffset,Token.NULL);
			addToken(len,id);
			// lastOffset stops at i rather than past it, so the delimiter itself goes out with the
			// following text.
			lastOffset = i;
		}
		// Set even when no token was emitted, so the next word always starts right after this
		// delimiter.
		lastKeyword = i1;
		return false;
	}
	public String[] getExtendedKeywords() {
		return m_addon;
	}

}
