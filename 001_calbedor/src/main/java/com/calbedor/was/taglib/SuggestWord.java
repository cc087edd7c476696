/*
 * Renders its body once per loop pass inside an enclosing SuggestBar tag. doStartTag finds the
 * nearest ancestor SuggestBar and skips the body when there is none. Each doAfterBody pass swaps
 * %word% in the buffered body for the bar's text and writes the result to the enclosing writer. It
 * then advances both its own pass counter and the index held by the bar. The type and morepage
 * attributes are stored but not read here.
 */
package com.calbedor.was.taglib;

import com.calbedor.was.util.Log4JTool;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class SuggestWord extends BodyTagSupport {

    private static final long serialVersionUID = -240023521497451539L;

    String mType = "normal";
    String mMorePage;

    /**
     * Number of body passes. With mLoop 3, passes run at mCurrent 0, 1 and 2, then SKIP_BODY. With
     * 0 or less, the body is evaluated once but nothing is printed.
     */
    int mLoop = 1;
    /**
     * Reset in doStartTag so a pooled, reused handler starts counting from zero again.
     */
    int mCurrent = 0;
    SuggestBar mSuggestBar = null;

    /**
     * Filled with the SuggestBar class on the first doStartTag and reused by every instance
     * afterwards.
     */
    static Class suggestBarClass;

    /**
     * 标签在开始的时候触发，主要从标签树中寻找当前单词的SuggestBar 引用。SuggestBar 中拥有了当前Word 的相关有用信息。
     */
    public int doStartTag() throws JspException {
        mCurrent = 0;

        Class c = suggestBarClass;
        if (c == null) {
            try {
                c = Class.forName("com.calbedor.was.taglib.SuggestBar");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            suggestBarClass = c;
        }

        mSuggestBar = (SuggestBar) findAncestorWithClass(this, c);
        if (mSuggestBar == null) {
            return SKIP_BODY;
        }

        return EVAL_BODY_BUFFERED;
    }

    /**
     * 处理标签体内容：将%word%替换为当前单词后输出
     */
    public int doAfterBody() throws JspException {
        if (mCurrent < mLoop) {
            BodyContent body = getBodyContent();
            if (body != null) {
                String outReturn = body.getString();
                // %word% becomes the link SuggestBar made for the word (the word in it is already
                // escaped there).
                outReturn = outReturn.replace("%word%", mSuggestBar.getAboutWord());

                try {
                    // Clearing before printing keeps the next pass's buffer from also holding this
                    // pass's text.
                    body.clearBody();
                    getPreviousOut().print(outReturn);
                } catch (IOException ex) {
                    Log4JTool.error(ex);
                }
                mCurrent++;

                // The bar owns the index, so it keeps advancing across passes and across sibling
                // SuggestWord tags.
                mSuggestBar.setCurrentIndex(mSuggestBar.getCurrentIndex() + 1);
            }
        }
        if (mCurrent < mLoop) {
            return EVAL_BODY_AGAIN;
        } else {
            return SKIP_BODY;
        }
    }

    public int doEndTag() throws JspException {
        return EVAL_PAGE;
    }

    public int getLoop() {
        return mLoop;
    }

    public void setLoop(int pLoop) {
        this.mLoop = pLoop;
    }

    public String getType() {
        return mType;
    }

    public void setType(String pType) {
        this.mType = pType;
    }

    public String getMorepage() {
        return mMorePage;
    }

    public void setMorepage(String pMorePage) {
        this.mMorePage = pMorePage;
    }
}
