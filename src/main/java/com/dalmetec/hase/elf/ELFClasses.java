/*
 * Maps grammar rule names to the SymbolClass subclasses the ELF parser builds for them. g_pSymbols
 * lists the rule names, and RegisterClasses pairs each class with a rule's position in that list.
 * ELFReader builds this Register once, in its constructor, and passes it to Parser.ParseSymbols
 * for every file it loads.
 */
package com.dalmetec.hase.elf;

import com.dalmetec.bnf.symbols.Register;

public class ELFClasses {

	/**
	 * Rule names indexed from 0, so 14 is "integer" and 41 is "elf_file", matching the numbers
	 * given to RegisterClass below. Inserting or removing a name shifts every later index, and the
	 * numbers below would then point at other rules.
	 */
	public static final String g_pSymbols[] = 
	{
        "lower_case_letter",        
        "letter",        
        "digit",        
        "symbols_1",        
        "symbols_2",        
        "symbols_3",        
        "symbols_4",        
        "space_character",        
        "new_line",        
        "comment_character",        
        "comment",        
        "comment_or_new_line",        
        "white_space_type",        
        "white_space",        
        "integer",        
        "natural",        
        "point_2d",        
        "point_3d",        
        "identifier_char",        
        "identifier",        
        "object_id",        
        "layout_order",
        "entity_position",
        "state_name",
        "state_icon",      
        "state_icon_assignment",
        "state_assignment",
        "port_name",
        "port_side_val",
        "port_side_assignment",        
        "port_icon",
        "port_icon_assignment",
        "port_position_assignment",        
        "port_assignment",
        "parameter_name",
        "mode_name",
        "parameter_assignment",
        "link_corner",
        "bottom_corner",
        "syntax_error",
        "elf_element",    
        "elf_file"            
    };
	
	public static Register RegisterClasses(){
		Register pRegister = new Register();
		
		// Register all classes for terminal and non-terminals.
		pRegister.RegisterClass(ELFFile.class, 	        41);
		// 38 is "bottom_corner". The ELFFile node registered for 41 is the root's first child,
		// which ELFReader and the compile methods cast and read the project from.
		pRegister.RegisterClass(BottomCorner.class,	    38);

		pRegister.RegisterClass(LinkCorner.class,	    37);
		pRegister.RegisterClass(ParameterLayout.class,  36);
				
		pRegister.RegisterClass(PortLayout.class, 		33);
		pRegister.RegisterClass(StateAssignments.class, 26);				
		pRegister.RegisterClass(EntityLayout.class,     22);
		
		
		pRegister.RegisterClass(Identifier.class,	    19);
		pRegister.RegisterClass(ObjectID.class,		    20);	
			
		pRegister.RegisterClass(Point2D.class,			16);
		pRegister.RegisterClass(Point3D.class,			17);

		// This is the package's own Integer symbol class, not java.lang.Integer.
		pRegister.RegisterClass(Integer.class,			14);
		
		pRegister.RegisterClass(MeshLayoutOrder.class,	21);
		pRegister.RegisterClass(PortSide.class,			28);				
		
		
		pRegister.RegisterClass(PortIcon.class,			30);
		pRegister.RegisterClass(ParameterMode.class,	35);
		
		// 25 is "state_icon_assignment", not "state_icon" at 24.
		pRegister.RegisterClass(StateIcon.class,	    25);
		
		// Also register error handle classes.
		pRegister.RegisterClass(SyntaxError.class,		39);
		
		return pRegister;
	}
}
