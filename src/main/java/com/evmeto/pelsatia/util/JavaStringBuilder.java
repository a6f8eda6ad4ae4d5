package com.evmeto.pelsatia.util;

/**
 * Fluent builder for Java source text. Every append method returns this, so calls chain, and
 * nothing is escaped or validated.
 */
public class JavaStringBuilder {
  
  private StringBuilder buffer;
  

  public JavaStringBuilder() {
    this.buffer = new StringBuilder();
  }

  /** Appends a package declaration. */
  public final JavaStringBuilder addPackage(String packageName) {
    // Writes "package x;" followed by an empty line, so later imports start after a blank line.
    return appendString("package ").appendString(packageName).endStatement().appendNewline();
  }
  

  /** Appends an import statement. */
  public final JavaStringBuilder addImport(String qualifiedName) {
    return appendString("import ").appendString(qualifiedName).endStatement();
  }

  
  public final JavaStringBuilder appendNewline() {
    buffer.append('\n');
    return this;
  }
  
  /** Declares a public class. */
  public final JavaStringBuilder declarePublicClass(
      String className, String superClassName, String... superInterfaceNames) {
    return declareClass("public ", className, superClassName, superInterfaceNames);
  }

  /** Declares a class in this file with the given modifier (or empty string). */
  public final JavaStringBuilder declareClass(
      String modifier, String className, String superClassName, String... superInterfaceNames) {
      // The modifier is written as given, so it must carry its own trailing space ("public "). An
      // empty string writes "class Foo".
      appendString(modifier).appendString("class ").appendString(className);

    if (superClassName != null) {
        appendString(" extends ").appendString(superClassName);
    }
    if (superInterfaceNames != null && superInterfaceNames.length > 0) {
        appendString(" implements ");
      // Writes every name but the last followed by ", ", then the last alone; {"A", "B"} gives "A,
      // B".
      int i = 0;
      while (i < superInterfaceNames.length - 1) {
          appendString(superInterfaceNames[i]).appendString(", ");
        i++;
      }
      appendString(superInterfaceNames[i]);
    }

    // Leaves the body open; the caller must close it with endBlock or endBlockLine.
    return appendString(" {\n");
  }

  /** Declares a public method in this file. */
  public final JavaStringBuilder declarePublicMethod(
      String returnType, String methodName, String... params) {
    return declareMethod("public ", returnType, methodName, params);
  }
  
  /** Declares a method in this file with the given modifier (or empty string). */
  public final JavaStringBuilder declareMethod(
      String modifier, String returnType, String methodName, String... params) {
      // Each param is a whole "Type name" string. They are joined with ", " in the same way as
      // interface names.
      appendString(modifier).appendString(returnType).appendChar(' ').appendString(methodName)
          .appendChar('(');
    if (params != null && params.length > 0) {
      int i = 0;
      while (i < params.length - 1) {
          appendString(params[i])
            .appendString(", ");
        i++;
      }
      appendString(params[i]);
    }
    return appendString(") {\n");
  }

  /** Appends an override declaration. */
  public final JavaStringBuilder appendOverride() {
    return appendString("@Override\n");
  }

  /** Appends a return statement. */
  public final JavaStringBuilder appendReturn(String value) {
    return appendString("return ").appendString(value).endStatement();
  }

  /** Ends a block with a } and a new line. */
  public final JavaStringBuilder endBlockLine() {
    return appendString("}\n");
  }

  /** Ends a block with a } and a new line. */
  public final JavaStringBuilder endBlock() {
    return appendString("}\n");
  }

  /** Appends } only. */
  public final JavaStringBuilder appendCloseBrace() {
    return appendChar('}');
  }

  /**
   * Appends the given value enclosed in double-quotes. The value is not otherwise modified.
   */
  public final JavaStringBuilder appendQuoted(String value) {
    // Quotes or backslashes inside value are written raw, so they end or break the literal.
    buffer.append("\"").append(value).append("\"");
    return this;
  }

  /**
   * Appends the given string
   */
  public final JavaStringBuilder appendString(String value) {
    // A null value is written as the text "null", as StringBuilder.append does.
    buffer.append(value);
    return this;
  }

  /** Appends the given character. */
  public final JavaStringBuilder appendChar(char c) {
    buffer.append(c);
    return this;
  }

  /** Appends spaces required for the given indent level. */
  public final JavaStringBuilder appendIndent(int indent) {
    for (int i = 0; i < indent; i++) {
      // Level 2 gives eight spaces; zero or a negative level appends nothing.
      buffer.append("    "); // 4 spaces per indent
    }
    return this;
  }

  /** Appends a semicolon (;) and a newline character. */
  public final JavaStringBuilder endStatement() {
    buffer.append(";\n");
    return this;
  }

  public  final JavaStringBuilder reset() {
    // Empties the text but keeps the same buffer, so the builder can be reused.
    buffer.delete(0,buffer.length());
    return this;
  }
  
  /** Returns the java code contained in the builder. */
  @Override
  public final String toString() {
    return buffer.toString();
  }
}
