/*
 * Lucene analyzer that feeds text through BinaryTokenizer. tokenStream wraps the tokenizer in a
 * StopFilter, while reusableTokenStream returns the bare tokenizer.
 */
package com.calbedor.was.suggest;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.util.Version;

public class BinaryAnalyzer extends Analyzer
{
  /**
   * This array is empty, so the default stop set removes no tokens.
   */
  static final String[] STOP_WORDS = new String[]{};

  private final Set stopTable;
  private final Version matchVersion;

  static Set getDefaultStopSet()
  {
    return DefaultSetHolder.DEFAULT_STOP_SET;
  }

  private static class DefaultSetHolder {
    /**
     * Built on first use of the holder class, unmodifiable and shared by every instance that uses
     * the default set.
     */
    static final Set DEFAULT_STOP_SET = CharArraySet.unmodifiableSet(new CharArraySet(Arrays.asList(STOP_WORDS), false));
  }

  BinaryAnalyzer(Version matchVersion)
  {
    this(matchVersion, DefaultSetHolder.DEFAULT_STOP_SET);
  }

  BinaryAnalyzer(Version matchVersion, Set stopwords)
  {
    // The given set is copied and wrapped read-only, so later changes to the caller's set do not
    // reach this analyzer.
    this.stopTable = CharArraySet.unmodifiableSet(CharArraySet.copy(stopwords));
    this.matchVersion = matchVersion;
  }

  public final TokenStream tokenStream(String fieldName, Reader reader)
  {
    // Whether position increments are kept across removed tokens follows the default for
    // matchVersion.
    return new StopFilter(StopFilter.getEnablePositionIncrementsVersionDefault(this.matchVersion), new BinaryTokenizer(reader), this.stopTable);
  }

  public final TokenStream reusableTokenStream(String fieldName, Reader reader) throws IOException
  {
    return new BinaryTokenizer(reader);
  }
}
