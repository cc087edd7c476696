/*
 * Lucene tokenizer that cuts text into overlapping two-character terms over runs of letters and
 * digits, recording character offsets. Input is read 256 characters at a time into ioBuffer, and
 * offset counts the characters consumed. preIsTokened marks that the last term was a pair, so its
 * second character is read again as the start of the next term. A run of one character becomes a
 * single term, while the last character of a longer run is dropped once it has closed a pair. For
 * example, "abc d" gives "ab" (0,2), "bc" (1,3) and "d" (4,5).
 */
package com.calbedor.was.suggest;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;

public final class BinaryTokenizer extends Tokenizer
{
  private TermAttribute termAtt;
  private OffsetAttribute offsetAtt;
  private int offset = 0; private int bufferIndex = 0; private int dataLen = 0;

  /**
   * Holds the current term; at most two characters are ever written to it.
   */
  private final char[] buffer = new char[255];
  private final char[] ioBuffer = new char[256];
  private boolean preIsTokened = false;
  static Class termAttributeClass;
  static Class offsetAttributeClass;

  /**
   * Each attribute class is resolved by name once and cached in a static field. A missing class
   * becomes NoClassDefFoundError.
   */
  BinaryTokenizer(Reader input)
  {
    super(input);
    Class termAttrClass = termAttributeClass;
    if (termAttrClass == null) {
      try {
        termAttrClass = Class.forName("org.apache.lucene.analysis.tokenattributes.TermAttribute");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      termAttributeClass = termAttrClass;
    }
    this.termAtt = ((TermAttribute)addAttribute(termAttrClass));
    termAttrClass = offsetAttributeClass;
    if (termAttrClass == null) {
      try {
        termAttrClass = Class.forName("org.apache.lucene.analysis.tokenattributes.OffsetAttribute");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      offsetAttributeClass = termAttrClass;
    }
    this.offsetAtt = ((OffsetAttribute)addAttribute(termAttrClass));
  }

  public boolean incrementToken()
    throws IOException
  {
    clearAttributes();
    do {
      int length = 0;
      int start = this.offset;
      while (true)
      {
        this.offset += 1;
        if (this.bufferIndex >= this.dataLen)
        {
          this.dataLen = this.input.read(this.ioBuffer);
          this.bufferIndex = 0;
        }
        // At end of input, a pending single character is emitted unless it is the tail of a pair,
        // in which case it is discarded. The decrement undoes the offset increment made for the
        // read that found no data.
        if (this.dataLen == -1) {
          if (length <= 0) {
            this.offset -= 1;
            return false;
          }
          if (this.preIsTokened) {
            length = 0;
            this.preIsTokened = false;
          } else {
            this.offset -= 1;
          }
          break;
        }
        char c = this.ioBuffer[(this.bufferIndex++)];
        if (Character.isLetterOrDigit(c)) {
          if (length == 0) {
            start = this.offset - 1;
            this.buffer[(length++)] = c;
            continue;
          }
          this.buffer[(length++)] = c;
          if (length != 2) {
            continue;
          }
          // two-character token complete: step back so its second char starts the next token
          this.offset -= 1;
          this.bufferIndex -= 1;
          this.preIsTokened = true;
        } else {
          // Separators met before any letter or digit are skipped.
          if (length <= 0) {
            continue;
          }
          // A separator after the leftover tail of a pair drops that tail and scanning goes on, so
          // a pair's tail never forms a one-character term.
          if (this.preIsTokened) {
            length = 0;
            this.preIsTokened = false;
            continue;
          }
        }
        break;
      }
      if (length > 0) {
        this.termAtt.setTermBuffer(this.buffer, 0, length);
        this.offsetAtt.setOffset(correctOffset(start), correctOffset(start + length));
        return true;
      }
    } while (this.dataLen != -1);
    this.offset -= 1;
    return false;
  }
}
