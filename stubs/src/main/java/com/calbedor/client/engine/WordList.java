/*
 * Stand-in for the full-text database server: the index words of a column, with their counts.
 */
package com.calbedor.client.engine;

import java.util.ArrayList;
import java.util.List;

public class WordList
{
	final List<String> words = new ArrayList<String>();
	/** Occurrences of each word in the column. */
	final List<Integer> frequency = new ArrayList<Integer>();
	/** Records in which each word occurs. */
	final List<Integer> records = new ArrayList<Integer>();

	public int size()
	{
		return words.size();
	}

	public String word(int i)
	{
		return words.get(i);
	}

	public int frequency(int i)
	{
		return frequency.get(i).intValue();
	}

	public int records(int i)
	{
		return records.get(i).intValue();
	}
}
