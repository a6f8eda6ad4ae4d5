/*
 * A compile-time processor that validates annotated classes and hands them to code generators.
 * Each class marked @InjectPelsaTia gets an object injector from ObjectGenerator. Each class
 * marked @InjectPelsaTiaClient has its @InjectPelsaTiaSolver methods gathered and validated, and
 * that list goes to ClientGenerator.
 */
package com.evmeto.pelsatia.processor;

import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;
import com.evmeto.pelsatia.generator.ClientGenerator;
import com.evmeto.pelsatia.generator.ObjectGenerator;
import com.evmeto.pelsatia.util.ProcessorUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.util.Types;

public class InjectionProcessor extends AbstractProcessor {

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        // Only these two annotations are claimed; @InjectPelsaTiaSolver methods are reached only
        // by scanning @InjectPelsaTiaClient classes, so a solver in any other class is neither
        // checked nor generated here.
        Set<String> types = new HashSet<>();
        types.add(InjectPelsaTia.class.getCanonicalName());
        types.add(InjectPelsaTiaClient.class.getCanonicalName());
        return types;
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // Becomes the return value of process: true only when this round had elements for at least
        // one of the two annotations, which tells the compiler they are claimed.
        boolean present = false;
        Types types = processingEnv.getTypeUtils();
        Set<? extends Element> elements;
        // Each element is checked to be a class implementing PelsaTiaObject before its injector is
        // generated.
        if ((elements = roundEnv.getElementsAnnotatedWith(InjectPelsaTia.class)).size() > 0) {
            for (Element element : elements) {
                ProcessorUtil.checkElement(element);
                ProcessorUtil.checkKind(element, ElementKind.CLASS);
                ProcessorUtil.checkImplements(types, element, "com.evmeto.pelsatia.injection.PelsaTiaObject");
                ObjectGenerator.generateObjectInjector(processingEnv, element);
            }
            present = true;
        }
        if ((elements = roundEnv.getElementsAnnotatedWith(InjectPelsaTiaClient.class)).size() > 0) {
            final String[] roomInterfaces = new String[]{"com.evmeto.pelsatia.injection.PelsaTiaObject"};
            List<Element> solvers;
            for (Element element : elements) {
                ProcessorUtil.checkElement(element);
                ProcessorUtil.checkKind(element, ElementKind.CLASS);
                // A new list per class keeps each generator call limited to that class's own
                // solvers, in the order getEnclosedElements returns them.
                solvers = new LinkedList<>();
                // Only directly enclosed members are scanned, so solver methods inherited from a
                // superclass are not collected.
                for (Element item : element.getEnclosedElements()) {
                    if (item.getAnnotation(InjectPelsaTiaSolver.class) != null) {
                        ProcessorUtil.checkElement(item);
                        ProcessorUtil.checkKind(item, ElementKind.METHOD);
                        // Solvers must return void and take parameters checked against
                        // PelsaTiaObject.
                        ProcessorUtil.checkReturnType(item, TypeKind.VOID);
                        ProcessorUtil.checkParameterTypes(types, item, roomInterfaces);
                        solvers.add(item);
                    }
                }
                // Called even when no solver was found, with an empty list.
                ClientGenerator.generateClientInjector(processingEnv, element, solvers);
            }
            present = true;
        }
        return present;
    }
}
