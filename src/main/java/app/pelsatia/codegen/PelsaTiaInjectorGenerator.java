/*
 * Generates one injector source file for a class annotated with InjectPelsaTia. A JavaSourceWriter
 * accumulates the text method by method, and the Filer writes it once at the end. The emitted
 * toObject creates an instance, sets a tag and two fixed properties, then assigns each eligible
 * field from the PelsaTia according to its declared type and its AliasKey, DefaultValue and
 * IsListData annotations. The PelsaTia-array toArray calls toObject for each element, while the
 * string toArray parses JSON directly.
 */
package app.pelsatia.codegen;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.DefaultValue;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.annotation.IsListData;

import codegen.java.JavaSourceWriter;
import codegen.java.NameUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.util.Elements;
import javax.tools.JavaFileObject;

public class PelsaTiaInjectorGenerator {
    /**
     * Emits <Class>$$PelsaTiaInjector in the source class's package with two toArray overloads and
     * toObject. Living in that package lets the generated code assign package-visible fields
     * directly.
     */
    public static void generateInjector(ProcessingEnvironment processingEnvironment, Element sourceClass) {
        Elements elementUtils = processingEnvironment.getElementUtils();

        String pelsaTiaObjPackageName = elementUtils.getPackageOf(sourceClass).getQualifiedName().toString();
        String pelsaTiaObjClassName = sourceClass.getSimpleName().toString();
        // For a class Gift these become Gift[] and List<Gift>, and the generated local names
        // become gift and gifts, with a plain "s" appended.
        String pelsaTiaObjArrayName = pelsaTiaObjClassName + "[]";
        String pelsaTiaObjListName = "List<" + pelsaTiaObjClassName + ">";
        String firstCapitalizeName = NameUtils.decapitalize(pelsaTiaObjClassName);
        String firstCapitalizeArrayName = firstCapitalizeName + "s";

        String injectorClassName = pelsaTiaObjClassName + "$$PelsaTiaInjector";
        JavaSourceWriter pelsaTiaInjectorSourceWriter = new JavaSourceWriter();
        pelsaTiaInjectorSourceWriter.packageLine(pelsaTiaObjPackageName);

        pelsaTiaInjectorSourceWriter.importLine("com.evmeto.pelsatia.injection.IPelsaTiaInject");
        pelsaTiaInjectorSourceWriter.importLine("com.evmeto.pelsatia.injection.PelsaTia");
        pelsaTiaInjectorSourceWriter.importLine("com.evmeto.pelsatia.injection.PelsaTiaInjection");
        pelsaTiaInjectorSourceWriter.importLine("com.alibaba.fastjson.JSON;");
        pelsaTiaInjectorSourceWriter.importLine("android.text.TextUtils");
        pelsaTiaInjectorSourceWriter.importLine("java.util.List");
        pelsaTiaInjectorSourceWriter.newLine();

        pelsaTiaInjectorSourceWriter.beginPublicClass(injectorClassName, null, new String[]{"IPelsaTiaInject<" + pelsaTiaObjClassName + ">"});

        pelsaTiaInjectorSourceWriter.indent(1).overrideAnnotation();
        // The generated loop reads webRooms.length, so a null array throws; the results keep the
        // input's order and length.
        pelsaTiaInjectorSourceWriter.indent(1).beginPublicMethod(pelsaTiaObjArrayName, "toArray", new String[]{"PelsaTia[] webRooms"});
        pelsaTiaInjectorSourceWriter.indent(2).append(pelsaTiaObjArrayName).appendChar(' ').append(firstCapitalizeArrayName).append(" = new ").append(pelsaTiaObjClassName).append("[webRooms.length]").endStatement();
        pelsaTiaInjectorSourceWriter.indent(2).append("for (int i = 0; i < webRooms.length; i ++) {").newLine();
        pelsaTiaInjectorSourceWriter.indent(3).append(firstCapitalizeArrayName).append("[i] = toObject(webRooms[i])").endStatement();
        pelsaTiaInjectorSourceWriter.indent(2).append("}").newLine();
        pelsaTiaInjectorSourceWriter.indent(2).returnStatement(firstCapitalizeArrayName);
        pelsaTiaInjectorSourceWriter.indent(1).endBlockLine();
        pelsaTiaInjectorSourceWriter.newLine();

        pelsaTiaInjectorSourceWriter.indent(1).overrideAnnotation();
        pelsaTiaInjectorSourceWriter.indent(1).beginPublicMethod(pelsaTiaObjArrayName, "toArray", new String[]{"String jsonStr"});
        // The generated code returns null for a null or empty string, for a parse exception
        // (caught and dropped) and for a null list; "[]" yields an empty array.
        pelsaTiaInjectorSourceWriter.indent(2).append("if(!TextUtils.isEmpty(jsonStr)) {").newLine();
        pelsaTiaInjectorSourceWriter.indent(3).append("try {").newLine();
        // JSON.parseArray maps the JSON array straight onto the class without calling toObject, so
        // the tag and the other toObject assignments are not applied to these objects.
        pelsaTiaInjectorSourceWriter.indent(4).append(pelsaTiaObjListName).append(" ").append("beans = JSON.parseArray(jsonStr, ").append(pelsaTiaObjClassName).append(".class)").endStatement();
        pelsaTiaInjectorSourceWriter.indent(4).append("if (beans != null) {").newLine();
        pelsaTiaInjectorSourceWriter.indent(5).append("return beans.toArray(new ").append(pelsaTiaObjClassName).append("[beans.size()])").endStatement();
        pelsaTiaInjectorSourceWriter.indent(4).append("}").newLine();
        pelsaTiaInjectorSourceWriter.indent(3).append("} catch (Exception e) {").newLine();
        pelsaTiaInjectorSourceWriter.indent(3).append("}").newLine();
        pelsaTiaInjectorSourceWriter.indent(2).append("}").newLine();
        pelsaTiaInjectorSourceWriter.indent(2).append("return null").endStatement();
        pelsaTiaInjectorSourceWriter.indent(1).append("}").endStatement();


        pelsaTiaInjectorSourceWriter.indent(1).overrideAnnotation();
        pelsaTiaInjectorSourceWriter.indent(1).beginPublicMethod(pelsaTiaObjClassName, "toObject", new String[]{"PelsaTia pelsaTia"});

        // The source class therefore needs a no-argument constructor visible from its own package.
        pelsaTiaInjectorSourceWriter.indent(2).append(pelsaTiaObjClassName).appendChar(' ').append(firstCapitalizeName).append(" = new ").append(pelsaTiaObjClassName).append("()").endStatement();

        // sourceClass must carry @InjectPelsaTia; getAnnotation returns null otherwise and this
        // line throws. An empty value makes the tag the simple class name.
        InjectPelsaTia solverClientAnnotation = sourceClass.getAnnotation(InjectPelsaTia.class);
        String value = solverClientAnnotation.value();
        if (value.length() == 0) {
            value = pelsaTiaObjClassName;
        }

        // The generated code calls setTag, setPelsaTiaJniServerType, setOriginalDanmuString and
        // isNeedOriginalDanmuStr on every instance, and parsePelsaTia2List or parsePelsaTia2Obj
        // when a field needs them, so the source class must provide these or the generated file
        // does not compile.
        pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".setTag(").quoted(value).append(")").endStatement();
        // Read with getInt and no default argument.
        pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".setPelsaTiaJniServerType(pelsaTia.getInt(\"pelsaTiaJniServerType\"").append("))").endStatement();
        // isNeedOriginalDanmuStr runs on the fresh instance before any field is assigned, so it
        // sees only constructor and initializer state; when it returns false, the field gets "".
        pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".setOriginalDanmuString(").append(firstCapitalizeName).append(".isNeedOriginalDanmuStr() ?").append("pelsaTia.getString(\"pelsaTiaOriginalString\")").append(": \"\")").endStatement();

        List<? extends Element> elements = sourceClass.getEnclosedElements();
        // Fields are visited in declaration order, and each eligible field produces exactly one
        // generated statement.
        for (Element element : elements) {
            if (element.getKind() != ElementKind.FIELD) {
                continue;
            }

            //skip private, final and static fields
            Set<Modifier> fieldModifiers = element.getModifiers();
            // The generated class assigns fields directly, so private fields are unreachable from
            // it and final fields cannot be reassigned; static fields do not belong to the
            // instance.
            if (fieldModifiers.contains(Modifier.PRIVATE) || fieldModifiers.contains(Modifier.FINAL) || fieldModifiers.contains(Modifier.STATIC)) {
                continue;
            }

            //field name
            String fieldName = element.getSimpleName().toString();

            //json key
            String propName;

            //alias key
            AliasKey jsonPropAnnotation = element.getAnnotation(AliasKey.class);
            // An empty alias counts as none; a field uid with @AliasKey("user_id") is read from
            // the key "user_id".
            if (jsonPropAnnotation != null && jsonPropAnnotation.value().length() > 0) {
                propName = jsonPropAnnotation.value();
            } else {
                propName = fieldName;
            }

            //default value
            String defaultValue;
            DefaultValue defaultValueAnn = element.getAnnotation(DefaultValue.class);
            // An empty DefaultValue counts as none, so no default argument is generated.
            if (defaultValueAnn != null && defaultValueAnn.value().length() > 0) {
                defaultValue = defaultValueAnn.value();
            } else {
                defaultValue = null;
            }

            boolean isListData;
            IsListData isListDataAnn = element.getAnnotation(IsListData.class);
            // An explicit @IsListData(false) behaves like having no annotation.
            if (isListDataAnn != null) {
                isListData = isListDataAnn.value();
            } else {
                isListData = false;
            }

            // The type's source form is compared as text: primitives and boxed types give names
            // such as int or java.lang.Integer, while arrays, generics and other classes reach the
            // final branch unless IsListData is set.
            String fieldType = element.asType().toString();
            // This is checked first, so IsListData wins over any type match; the instance's
            // parsePelsaTia2List receives the PelsaTia and the key, and its result is assigned to
            // the field.
            if (isListData) {
                pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".").append(fieldName).append(" = ");
                pelsaTiaInjectorSourceWriter.append(firstCapitalizeName).append(".parsePelsaTia2List(pelsaTia, \"").append(propName).append("\")").endStatement();
            } else if (fieldType.equals("int") || fieldType.equals("java.lang.Integer")) {
                pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".").append(fieldName).append(" = ");
                pelsaTiaInjectorSourceWriter.append("pelsaTia.getInt(\"").append(propName).append("\"");
                if (defaultValue != null) {
                    // The default is emitted as a quoted string whatever the field's type:
                    // @DefaultValue("5") on an int count gives count = pelsaTia.getInt("count",
                    // "5").
                    pelsaTiaInjectorSourceWriter.append(", \"").append(defaultValue).append("\"");
                }
                pelsaTiaInjectorSourceWriter.append(")").endStatement();
            } else if (fieldType.equals("float") || fieldType.equals("java.lang.Float")) {
                pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".").append(fieldName).append(" = ");
                pelsaTiaInjectorSourceWriter.append("pelsaTia.getFloat(\"").append(propName).append("\"");
                if (defaultValue != null) {
                    pelsaTiaInjectorSourceWriter.append(", \"").append(defaultValue).append("\"");
                }
                pelsaTiaInjectorSourceWriter.append(")").endStatement();
            } else if (fieldType.equals("double") || fieldType.equals("java.lang.Double")) {
                pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".").append(fieldName).append(" = ");
                pelsaTiaInjectorSourceWriter.append("pelsaTia.getDouble(\"").append(propName).append("\"");
                if (defaultValue != null) {
                    pelsaTiaInjectorSourceWriter.append(", \"").append(defaultValue).append("\"");
                }
                pelsaTiaInjectorSourceWriter.append(")").endStatement();
            } else if (fieldType.equals("long") || fieldType.equals("java.lang.Long")) {
                pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".").append(fieldName).append(" = ");
                pelsaTiaInjectorSourceWriter.append("pelsaTia.getLong(\"").append(propName).append("\"");
                if (defaultValue != null) {
                    pelsaTiaInjectorSourceWriter.append(", \"").append(defaultValue).append("\"");
                }
                pelsaTiaInjectorSourceWriter.append(")").endStatement();
            } else if (fieldType.equals("java.lang.String")) {
                pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".").append(fieldName).append(" = ");
                pelsaTiaInjectorSourceWriter.append("pelsaTia.getString(\"").append(propName).append("\"");
                if (defaultValue != null) {
                    pelsaTiaInjectorSourceWriter.append(", \"").append(defaultValue).append("\"");
                }
                pelsaTiaInjectorSourceWriter.append(")").endStatement();
            } else if (fieldType.equals("com.evmeto.pelsatia.injection.PelsaTia")) {
                pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".").append(fieldName).append(" = ");
                // A PelsaTia field receives the whole source pelsaTia, not an entry under propName.
                pelsaTiaInjectorSourceWriter.append("pelsaTia;").endStatement();
            } else {
                // Any other type is not assigned here. The object's own parsePelsaTia2Obj receives
                // the pelsaTia and the key.
                pelsaTiaInjectorSourceWriter.indent(2).append(firstCapitalizeName).append(".parsePelsaTia2Obj(pelsaTia, \"").append(propName).append("\")").endStatement();
            }
        }
        // Returns the instance once every eligible field has been assigned.
        pelsaTiaInjectorSourceWriter.indent(2).returnStatement(firstCapitalizeName);
        pelsaTiaInjectorSourceWriter.indent(1).endBlockLine();

        // Closes the class after its three methods.
        pelsaTiaInjectorSourceWriter.endBlock();

        // An IOException while creating or writing, such as a second create of the same name in
        // one processing run, is caught and not reported.
        try {
            // The file goes into the source class's package, which is what lets the generated code
            // reach its package-visible fields and constructor.
            JavaFileObject jfo = processingEnvironment.getFiler().createSourceFile(pelsaTiaObjPackageName.isEmpty() ? injectorClassName : pelsaTiaObjPackageName + "." + injectorClassName, sourceClass);
            Writer writer = jfo.openWriter();
            writer.write(pelsaTiaInjectorSourceWriter.toString());
            writer.flush();
            writer.close();
        } catch (IOException ignore) {
        }
    }

}
